/*
 * Abstract holder for a view's constraint attributes: subclasses gather attribute names, load
 * values from an AttributeSet and apply them to a map, while copyFrom and setTargetId return this
 * so calls can be chained.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;

import java.util.HashMap;
import java.util.HashSet;

public abstract class ConstraintState  {
	public static int UNSET = -1;
	public int viewId = UNSET;
    public int targetId = UNSET;
	public HashMap<String, androidx.constraintlayout.widget.a_2> constraintMap;
    public int mode;
    public String tag = null;
    public abstract void collectAttributeNames(HashSet<String> attrName);
    public abstract void applyTo(HashMap<String, AttributeValue> attrMap);
    public abstract void load(Context context, AttributeSet attr);
    public void addIntValues(HashMap<String,Integer> map) {}

    public ConstraintState copyFrom(ConstraintState src){
        viewId = src.viewId;
        targetId = src.targetId;
        tag =  src.tag;
        mode = src.mode;
        // Only the map reference is copied, so this object and src then share one map and a change
        // made through either shows in both.
        constraintMap = src.constraintMap;
        return this;
    }
    public ConstraintState setTargetId(int targetId){
        this.targetId = targetId;
        return this;
    }
    @Override
    public abstract ConstraintState clone();
}
