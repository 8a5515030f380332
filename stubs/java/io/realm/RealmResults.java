/* Stand-in for Realm's RealmResults (see Realm): the objects that a query found. */
package io.realm;

import java.util.ArrayList;

public class RealmResults<E extends RealmObject> extends ArrayList<E> {
}
