/*
 * Wraps an expiring-message row view for a RecyclerView; the constructor finds its image and
 * expiry text views by id.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.squaremessenger.R;

public class ExpiringMessageViewHolder extends RecyclerView.ViewHolder {

    public ExpiringMessageViewHolder(View itemView) {
        super(itemView);
        ImageView imageView = itemView.findViewById(R.id.imageView);
        TextView expireMessageView = itemView.findViewById(R.id.expire_message);
    }

}
