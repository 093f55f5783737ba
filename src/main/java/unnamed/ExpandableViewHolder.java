/*
 * Binds a header row for an ExpandableGroupItem, showing its name and level, and uses the icon's
 * rotation as the selected state: 180 degrees when selected, 0 otherwise.
 */
package unnamed;

import android.view.View;

public class ExpandableViewHolder extends SelectableViewHolder2 {
    public final TaskHeaderViewBinding binding;
    public int position;

    @Override
    public void onSelectionChanged(boolean selected) {
        super.onSelectionChanged(selected);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (selected) {
            this.binding.icon.setRotation(180.0f);
        } else {
            this.binding.icon.setRotation(0.0f);
        }
    }

    private void onToggleClick(TaskHeaderViewBinding taskHeaderViewBinding, View view) {
        // A rotated icon means the row is selected, so a click calls onSelected; an unrotated icon
        // reports the stored position through onItemSelected.
        if (taskHeaderViewBinding.icon.getRotation() != 0.0f) {
            onSelected();
        } else {
            onItemSelected(this.position);
        }
    }

    public ExpandableViewHolder(TaskHeaderViewBinding taskHeaderViewBinding) {
        super(taskHeaderViewBinding.getRoot());
        this.binding = taskHeaderViewBinding;
        taskHeaderViewBinding.icon.setOnClickListener(view -> onToggleClick(taskHeaderViewBinding, view));
    }

    public void bind(ExpandableGroupItem expandableGroupItem, int position) {
        // The position is stored because the click handler reads it later, not at bind time.
        this.position = position;
        this.binding.titleText.setText(expandableGroupItem.getName());
        this.binding.subtitleText.setText(expandableGroupItem.getLevel() + "");
    }
}
