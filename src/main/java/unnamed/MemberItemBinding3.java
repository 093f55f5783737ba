package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

@SuppressWarnings("RedundantSuppression")
public abstract class MemberItemBinding3 extends ViewDataBinding {

    public final LinearLayout _0layout;

    public final ImageView _1avatar;

    public final ImageView _2status;

    public final LinearLayout _3content;

    public final TextView _4name;

    public final TextView _5status;

    public final LinearLayout _6administrator;

    /**
     * The first three arguments go to ViewDataBinding, and each remaining argument is stored in
     * the field of the same name.
     */
    public MemberItemBinding3(Object object, View rootVw, int localFieldCount, LinearLayout _0layout, ImageView _1avatar, ImageView _2status, LinearLayout _3content, TextView _4name, TextView _5status, LinearLayout _6administrator) {
        super(object, rootVw, localFieldCount);
        this._0layout = _0layout;
        this._1avatar = _1avatar;
        this._2status = _2status;
        this._3content = _3content;
        this._4name = _4name;
        this._5status = _5status;
        this._6administrator = _6administrator;
    }
}
