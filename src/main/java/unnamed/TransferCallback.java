package unnamed;

import java.util.ArrayList;

/**
 * Callbacks for a contact transfer. isAttached is the only one that returns a value, letting the
 * implementer answer whether it is still attached.
 */
public interface TransferCallback {
    void onFilesPrepared(ArrayList<ContactItem2> arrayList, ArrayList<ContactGroupItem> arrayList2, ContactGroupItem selectedGroup, String str);

    void onProgressUpdated(ArrayList<ContactItem2> arrayList, int i);

    void onTransferError(ArrayList<ContactItem2> arrayList, String str, int i);

    boolean isAttached();

    void onStatusChanged(int i);

    void onTransferComplete(ArrayList<ContactItem2> arrayList, String str);
}
