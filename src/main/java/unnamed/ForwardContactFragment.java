/*
 * Shows a horizontal list of contacts to forward to, with an empty view when there are none. The
 * presenter is made in onCreate, the views and adapter in onCreateView, and onViewCreated asks the
 * presenter for data. The presenter answers through onListChanged, which refills the shared item
 * list on the UI thread with the user's own contact first. forwardItem posts the chosen contact on
 * the message bus as message 30002.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.ArrayList;

public class ForwardContactFragment extends Fragment implements ChatListCallback {

    public static final String TAG = ForwardContactFragment.class.getSimpleName ();

    // Presenter
    public ContactTabCallback presenter;

    /**
     * This list is handed to the adapter in onCreateView and is only ever cleared and refilled in
     * place, never replaced by a new list.
     */
    public final ArrayList<ContactItem2> items = new ArrayList<> ();
    public RecyclerView recyclerView;
    public LinearLayout emptyLayout;

    public ContactListAdapter2 adapter;

    public static ForwardContactFragment newInstance() {
        Bundle args = new Bundle ( );
        ForwardContactFragment fragment = new ForwardContactFragment ();
        fragment.setArguments ( args );
        return fragment;
    }

    /**
     * Needs presenter to be set; onCreate sets it, and the fragment lifecycle runs onCreate before
     * onViewCreated calls this.
     */
    public final void loadItems() {
        presenter.onCompleted ();
    }

    @Override
    public boolean isLoading() {
        // True only while the fragment is added, is neither removing nor detached, and has both an
        // activity and a view, which onListChanged needs before it touches the views.
        return !isRemoving () && getActivity () != null && !isDetached () && isAdded () && getView () !=null;
    }

    @Override
    public void onListChanged(final ArrayList<ContactItem2> items) {
        // The check runs on the calling thread, while the list and views are touched only inside
        // the Runnable on the UI thread. Inside the Runnable, items means the parameter, and the
        // field is reached through ForwardContactFragment.this.
        if ( isLoading () ) {
            getActivity ().runOnUiThread ( new Runnable () {
                @Override
                public void run() {

                    if(ForwardContactFragment.this.items != null) {
                        ForwardContactFragment.this.items.clear ();
                        // When the user's own contact is available it leads the list, so the empty
                        // view stays hidden even if the presenter sent no items.
                        ContactItem2 personal = ContactItemFactory.getMyContactItem ();
                        if ( personal != null ) {
                            ForwardContactFragment.this.items.add ( personal );
                        }

                        for ( ContactItem2 item : items ) {
                            ForwardContactFragment.this.items.add(item);
                        }

                        // Either the list or the empty layout is visible, never both.
                        if(ForwardContactFragment.this.items.size () > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                        adapter.notifyDataSetChanged();
                    }
                }
            } );
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate ( savedInstanceState );

        if ( Logger2.isVerboseEnabled () ) Logger2.logWarning ( "onCreate", TAG );

        presenter = new ForwardPresenterImpl2 ( this );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate ( R.layout.layout_bottom_sheet_forward_fragment, container, false );

        emptyLayout = (LinearLayout) view.findViewById(R.id.bottom_sheet_forward_empty_layout);
        recyclerView = (RecyclerView) view.findViewById ( R.id.bottom_sheet_forward_list );

        // Set up UI
        adapter = new ContactListAdapter2 ( ForwardContactFragment.this,  items );

        // The list scrolls horizontally and is not reversed.
        recyclerView.setLayoutManager ( new LinearLayoutManager ( getContext (), LinearLayoutManager.HORIZONTAL, false ) );
        recyclerView.setAdapter ( adapter );
        recyclerView.setNestedScrollingEnabled(true);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated ( view, savedInstanceState );

        loadItems ();
    }

    @Override
    public void onDestroy() {
        super.onDestroy ( );
    }

    @Override
    public void onResume() {
        super.onResume ( );
    }

    @Override
    public void onStart() {
        super.onStart ( );
    }

    public void forwardItem(ContactItem2 item){
        // The item is passed as the message object of message 30002; this method does nothing
        // else.
        MessageBus2.sendWithObj(30002, item);
    }
}
