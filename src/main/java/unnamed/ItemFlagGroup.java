package unnamed;

import java.util.HashSet;

/**
 * Group whose success callback marks every child widget dirty; cancelled is a plain flag read
 * through isCancelled.
 */
public class ItemFlagGroup extends ConstraintWidgetGroup {

    public boolean cancelled = false;

    public ItemFlagGroup() {
        new WidgetMeasurer.Measure();
    }

    @Override
    public void onSuccess(ConstraintContainer constraintContainer) {
        setAllDirty();
    }

    /**
     * 모든 위젯의 상태를 Dirty 상태로 변경
     * */
    public void setAllDirty() {
        for (int i = 0; i < childCount; i++) {
            ConstraintWidget widget = children[i];
            // Slots below childCount may still hold null, so they are skipped.
            if (widget != null) {
                widget.setDirty(true);
            }
        }
    }

    /**
     * 주어진 위젯 Set 에 대해 하나라도 포함하고 있으면 true 반환
     * 하나도 포함되지 않았을 시 false 반환
     *
     * @param widgets 컨테이너 내부에 포함된 위젯들
     * */
    public boolean containsAny(HashSet<ConstraintWidget> widgets) {
        for (int i = 0; i < childCount; i++) {
            if (widgets.contains(children[i])) {
                return true;
            }
        }
        return false;
    }
    public boolean isCancelled() {
        return cancelled;
    }
}
