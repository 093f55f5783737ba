/*
 * Binds a list of OtpMethod objects to the platform's two-line list row: the method name in text1
 * and its masked value in text2. Selection is reported through OnMethodSelectedListener with the
 * adapter position that is current at tap time.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

import java.util.List;

/**
 * Rows of the OTP method list: the method's name over the value it is sent to. A row that is
 * not registered is shown dimmed; a tap on any row goes to the listener with its position.
 */
public class OtpMethodAdapter extends RecyclerView.Adapter<OtpMethodAdapter.MethodViewHolder> {

    public interface OnMethodSelectedListener {
        void onMethodSelected(int position);
    }

    public final Context context;
    public final List<OtpMethod> methods;
    /**
     * The listener can be set after the rows are bound, because each click reads this field when
     * the tap happens.
     */
    public OnMethodSelectedListener listener;

    public OtpMethodAdapter(Context context, List<OtpMethod> methods) {
        this.context = context;
        this.methods = methods;
    }

    public void setOnMethodSelectedListener(OnMethodSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public MethodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // This uses the platform's simple_list_item_2 layout, which is why the holder looks up
        // android.R.id.text1 and text2.
        View v = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new MethodViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MethodViewHolder holder, int position) {
        OtpMethod method = methods.get(position);
        // Only the exact type "SMS" gets the SMS label. Any other type, including null, is shown
        // with the email label.
        holder.typeView.setText("SMS".equals(method.type)
                ? context.getString(R.string.otp_login_select_sms)
                : context.getString(R.string.otp_login_method_email));
        holder.valueView.setText(method.displayValue);
        // An unregistered method is drawn at 40% opacity, but its row is not disabled and still
        // reports taps.
        holder.itemView.setAlpha(method.enabled ? 1.0f : 0.4f);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at click time instead of using the bound position, so taps stay
            // correct after items move. The tap is ignored while the row is being removed
            // (NO_POSITION).
            int pos = holder.getAdapterPosition();
            if (listener != null && pos != RecyclerView.NO_POSITION) {
                listener.onMethodSelected(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return methods == null ? 0 : methods.size();
    }

    public static class MethodViewHolder extends RecyclerView.ViewHolder {
        public final TextView typeView;
        public final TextView valueView;

        public MethodViewHolder(View itemView) {
            super(itemView);
            typeView = itemView.findViewById(android.R.id.text1);
            valueView = itemView.findViewById(android.R.id.text2);
        }
    }
}
