/*
 * Builds a popup whose content is a single-choice ListView of the file names XLTaskHelper reads
 * from a torrent, with the playing name checked. The file list and the name list share one order,
 * so a tapped position indexes straight back into the TorrentFileInfo list handed to the listener.
 */
package com.dianping.movieheaven.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.xunlei.downloadlib.XLTaskHelper;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;

import java.util.ArrayList;
import java.util.List;

/** Lists the files of a torrent, the one playing checked; picking another hands it to the listener. */
public class TorrentFileSelectPopup extends PopupWindow {

    public interface OnFileSelectListener {
        void onFileSelected(TorrentFileInfo fileInfo);
    }

    public TorrentFileSelectPopup(Context context, String torrentPath, String playingName, final OnFileSelectListener listener) {
        // The popup is as wide as its content and fills the height. The final true makes it
        // focusable, so it takes touches and key presses while shown.
        super(new ListView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        setBackgroundDrawable(new ColorDrawable(Color.argb(0xee, 0xff, 0xff, 0xff)));
        final List<TorrentFileInfo> files = new ArrayList<>();
        try {
            // If reading the torrent throws, the list stays empty and the popup opens with no rows
            // instead of failing.
            files.addAll(XLTaskHelper.instance(context).getTorrentFileInfos(torrentPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
        List<String> names = new ArrayList<>();
        for (TorrentFileInfo file : files) {
            names.add(file.mFileName);
        }
        ListView listView = (ListView) getContentView();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_single_choice, names));
        // If playingName is not among the names, indexOf gives -1 and no shown row is checked. A
        // name that appears twice checks its first row.
        listView.setItemChecked(names.indexOf(playingName), true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissed before the callback, so the listener works with this popup already
                // closed.
                dismiss();
                listener.onFileSelected(files.get(position));
            }
        });
    }
}
