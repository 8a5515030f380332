/* Stand-in for Realm's RealmObject (see Realm): a stored object that can delete itself from the store. */
package io.realm;

public abstract class RealmObject {

    public void deleteFromRealm() {
        Realm.objects.remove(this);
    }
}
