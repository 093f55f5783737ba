/*
 * Data binding base for a member row that keeps a name text view and a member header, and carries
 * a member item plus a Boolean and a Long value that concrete subclasses assign through the
 * abstract setters.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.lansabex.teams.main.models.channeldrawermodel.MemberItem;

public abstract class MemberItemBinding extends ViewDataBinding {
    public MemberItem mItem;
    /**
     * Boxed types, so either bound value can be null.
     */
    public Boolean mBoolValue;
    public Long mLongValue;
    public final MemberItemBinding4 memberHeader;
    public final TextView nameView;

    public MemberItemBinding(Object bindingComponent, View root, int localFieldCount,
            MemberItemBinding4 memberHeader, TextView nameView) {
        super(bindingComponent, root, localFieldCount);
        this.memberHeader = memberHeader;
        this.nameView = nameView;
    }

    public abstract void setBoolValue(Boolean boolValue);

    public abstract void setItem(MemberItem item);

    public abstract void setLongValue(Long longValue);
}
