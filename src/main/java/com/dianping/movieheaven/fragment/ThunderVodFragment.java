/*
 * Lets the user find and play videos through the Xunlei download library, in one of two modes
 * chosen by a spinner. Position 0 sends the typed text to the vod_search API and lists the
 * VodResource results; position 1 takes a link typed in directly. Picking a result or entering a
 * link ends in ThunderVodPlayerActivity. Thunder and ftp links, and ed2k links from the list, open
 * directly; magnet links open after parseMagnet has fetched and read the torrent. The spinner
 * listener, the click handlers and searchVod all share selectedTab, the results list and
 * resultAdapter.
 */
package com.dianping.movieheaven.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dianping.movieheaven.R;
import com.dianping.movieheaven.activity.ThunderVodPlayerActivity;
import com.dianping.movieheaven.model.VodResource;
import com.dianping.movieheaven.retrofit.ApiClient;
import com.milk.base.BaseActivity;
import com.milk.base.BaseFragment;
import com.milk.base.baseadapter.BaseAdapterHelper;
import com.milk.base.baseadapter.BaseQuickAdapter;
import com.milk.base.baseadapter.QuickAdapter;
import com.milk.widget.RecycleViewDivider;
import com.umeng.analytics.MobclickAgent;
import com.xunlei.downloadlib.XLTaskHelper;
import com.xunlei.downloadlib.parameter.TorrentFileInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class ThunderVodFragment extends BaseFragment {

    @BindView(R.id.frag_thunder_vod_spinner)
    Spinner spinner;
    @BindView(R.id.frag_thunder_vod_input)
    EditText edInput;
    @BindView(R.id.frag_thunder_vod_btn_search)
    Button btnSearch;
    @BindView(R.id.frag_thunder_vod_list)
    RecyclerView listView;
    @BindView(R.id.frag_thunder_vod_progressbar_loadmore)
    ProgressBar linLoadMore;

    private static final String TAG = "ThunderVodFragment";
    /**
     * Backing list for resultAdapter; it is cleared and refilled in place, so every change needs
     * notifyDataSetChanged afterwards.
     */
    private List<VodResource> results = new ArrayList<>();
    QuickAdapter<VodResource> resultAdapter;
    /**
     * Created in onClick just before searchVod runs; each of searchVod's two callbacks dismisses
     * it.
     */
    MaterialDialog loadingDialog;

    /**
     * Spinner position last handled: 0 is search mode and 1 is link mode; onClick branches on it.
     */
    int selectedTab = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_thunder_vod;
    }

    @Override
    public void initView(View headerView) {
        super.initView(headerView);

        String[] mItems = {"云搜", "链接"};
        ArrayAdapter adapter = new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_item, mItems);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        spinner.setSelection(0);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only a real change of mode resets the input; the first callback for the preset
                // position 0 matches selectedTab and does nothing.
                if (selectedTab != position) {
                    if (position == 0) {
                        edInput.setHint("请输入搜索内容.");
                        edInput.setText("");
                        btnSearch.setText("搜索");
                        listView.setVisibility(View.VISIBLE);
                    } else {
                        edInput.setHint("支持迅雷，磁力等链接.");
                        edInput.setText("");
                        btnSearch.setText("播放");
                        // Leaving search mode empties the results and hides the list; switching
                        // back shows an empty list until a new search fills it.
                        results.clear();
                        resultAdapter.notifyDataSetChanged();
                        listView.setVisibility(View.GONE);
                    }
                }
                selectedTab = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        resultAdapter = new QuickAdapter<VodResource>(getContext(), R.layout.dialog_bottom_sheet_vod_resource_item, results) {

            @Override
            protected void convert(BaseAdapterHelper helper, VodResource item) {
                bindItem(helper, item);
            }

            protected void bindItem(BaseAdapterHelper helper, VodResource item) {
                helper.setText(R.id.vod_video_resource_tv_title, item.getTitle());
                // The info line joins file size, download count, heat and creation time, each
                // after its own label, separated by slashes.
                StringBuilder infoBuilder = new StringBuilder();
                infoBuilder.append("大小:").append(item.getFileSize())
                        .append("/播放:").append(item.getDownloadCount())
                        .append("/热度:").append(item.getHot())
                        .append("/时间:").append(item.getCreateTime());
                helper.setText(R.id.vod_video_resource_tv_info, infoBuilder.toString());
            }
        };
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.addItemDecoration(new RecycleViewDivider(getActivity(), LinearLayoutManager.HORIZONTAL, 1, getResources().getColor(R.color.main_line)));

        listView.setAdapter(resultAdapter);
        resultAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The hash field holds either a full link or a bare BitTorrent info hash.
                String url = results.get(position).getHash();
                // Thunder, ftp and ed2k links become an XLTaskHelper task and open at once,
                // passing the file name, the link, the returned local path and -1 to the player.
                if (url.startsWith("thunder://") || url.startsWith("ftp://") || url.startsWith("ed2k://")) {
                    String path = XLTaskHelper.instance(getContext().getApplicationContext()).addThunderTask(url, true);
                    ThunderVodPlayerActivity.start((BaseActivity) getActivity(),XLTaskHelper.instance(getContext().getApplicationContext()).getFileName(url),url,path,-1);

                } else {
                    // Any other value is wrapped as an info hash into a magnet URI, for example
                    // hash abc becomes magnet:?xt=urn:btih:abc.
                    String magnet = "magnet:?xt=urn:btih:" + url;
                    parseMagnet(magnet);
                }
            }
        });

    }

    /**
     * Bound by Butter Knife to the search button; the base class onClick runs first.
     */
    @Override
    @OnClick({R.id.frag_thunder_vod_btn_search})
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.frag_thunder_vod_btn_search) {
            String input = edInput.getText().toString();

            // Empty input only shows a toast; nothing is searched or played.
            if (!TextUtils.isEmpty(input)) {
                if (selectedTab == 0) {
                    // The progress dialog appears before the request and stays up until one of
                    // searchVod's callbacks dismisses it.
                    loadingDialog = new MaterialDialog.Builder(getContext()).progress(true, 0).
                            content("正在搜索，请稍后...")
                            .show();
                    searchVod();
                } else {
                    if (input.startsWith("magnet")) {
                        parseMagnet(input);
                    } else if (input.startsWith("thunder") || input.startsWith("ftp://")) {
                        String path = XLTaskHelper.instance(getContext().getApplicationContext()).addThunderTask(input, true);
                        ThunderVodPlayerActivity.start((BaseActivity) getActivity(),XLTaskHelper.instance(getContext().getApplicationContext()).getFileName(input),input,path,-1);
                    } else {
                        showToast("请输入正确的链接.");
                    }
                }
            } else {
                showToast("请输入内容.");
            }

        }
    }


    /**
     * Resolves a magnet link in two stages: addMagentTask emits the local path of the fetched
     * torrent, and addTorrentTask on that path gives the file name, play URL and real index passed
     * to the player. The dialog cannot be cancelled by the user, so it stays up until one of the
     * two callbacks closes it.
     */
    private void parseMagnet(String magnet) {
        final MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .content("正在解析磁力链，请稍后...")
                .progress(true, 0)
                .cancelable(false)
                .canceledOnTouchOutside(false)
                .show();
        XLTaskHelper.instance(getContext()).addMagentTask(magnet, true)
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String path) {
                        Log.d(TAG, "download magnet complete. path:" + path);
                        // Success is recorded as soon as the torrent path arrives, before the
                        // torrent is parsed, so a later failure in addTorrentTask still counts as
                        // a success here.
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("success", "true");
                        MobclickAgent.onEvent(getActivity(), "magnet_download",params);
                        dialog.dismiss();
                        try {
                            // Any exception from reading the torrent or starting the player,
                            // including a null result, is caught and shown as a toast instead of
                            // reaching the subscriber.
                            TorrentFileInfo torrentFileInfo = XLTaskHelper.instance(getContext()).addTorrentTask(path, -1, true);

                            ThunderVodPlayerActivity.start((BaseActivity) getActivity(),torrentFileInfo.mFileName,path,torrentFileInfo.playUrl, torrentFileInfo.mRealIndex);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // Toasts go through the activity's runOnUiThread so they appear
                            // whichever thread the callback runs on.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("获取播放链接失败.");
                                }
                            });

                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // If the torrent cannot be fetched, the dialog is dismissed, a toast is
                        // shown and success=false is recorded.
                        dialog.dismiss();
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getContext(), "解析磁力链失败了。", Toast.LENGTH_SHORT).show();
                            }
                        });
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("success", "false");
                        MobclickAgent.onEvent(getActivity(), "magnet_download",params);
                    }
                });
    }


    /**
     * Reads the query from the input field again. The response replaces the whole list rather than
     * adding to it, and either callback dismisses loadingDialog.
     */
    private void searchVod() {
        ApiClient.getService().vod_search(edInput.getText().toString())
                .compose(ApiClient.<List<VodResource>>applySchedulers())
                .subscribe(new Action1<List<VodResource>>() {
                    @Override
                    public void call(List<VodResource> vodResources) {
                        onResults(vodResources);
                    }

                    public void onResults(List<VodResource> vodResources) {
                        loadingDialog.dismiss();
                        // Clearing before addAll means an empty response leaves the list empty.
                        results.clear();
                        results.addAll(vodResources);
                        resultAdapter.notifyDataSetChanged();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        onError(throwable);
                    }

                    public void onError(Throwable throwable) {
                        loadingDialog.dismiss();
                        showToast("搜索出错啦.");
                    }
                });
    }


}
