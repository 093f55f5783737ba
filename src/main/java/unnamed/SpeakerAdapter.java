/*
 * RecyclerView adapter that lists call participants by name and title. It reads the list from the
 * CallEventListener singleton on every count and bind and keeps no copy of its own. Tapping any
 * row sends one of two bus messages, chosen by whether MeetingController reports itself visible.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lansabex.mysinglesquare.main.call.CallEventListener;
import com.lansabex.mysinglesquare.main.call.widget.controller.MeetingController;
import com.lansabex.squaremessenger.R;

public class SpeakerAdapter extends RecyclerView.Adapter<SpeakerAdapter.SpeakerViewHolder> {
  public class SpeakerViewHolder extends RecyclerView.ViewHolder {
    public TextView messageView;
    public TextView nameView;

    public SpeakerViewHolder(View view) {
      super(view);
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View clickedView) {
          // Which code is sent depends only on visibility at tap time, not on which row was
          // tapped.
          if (MeetingController.isVisible()) {
            MessageBus.send(10009);
          } else {
            MessageBus.send(10008);
          }
        }
      });
      this.nameView = (TextView) view.findViewById(R.id.txt_speaker);
      this.messageView = (TextView) view.findViewById(R.id.txt_speak_msg);
    }
  }

  @Override
  public int getItemCount() {
    // Count and bind both read the shared list live, so a notify call must follow every change to
    // it, or a bind may get a position the list no longer has.
    return CallEventListener.getInstance().getParticipants2().size();
  }

  @Override
  public void onBindViewHolder(SpeakerViewHolder speakerViewHolder, int position) {
    ProfileInfo profileInfo = CallEventListener.getInstance().getParticipants2().get(position);
    speakerViewHolder.nameView.setText(profileInfo.getDisplayName());
    speakerViewHolder.messageView.setText(profileInfo.getTitle());
  }

  @Override
  public SpeakerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    // Inflating against the parent with attachToRoot false gives the row the parent's layout
    // params and leaves attaching it to RecyclerView.
    return new SpeakerViewHolder(((LayoutInflater) viewGroup.getContext().getSystemService("layout_inflater")).inflate(R.layout.speak_item, viewGroup, false));
  }
}
