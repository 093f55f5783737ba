/*
 * Collects path operations and replays them onto an Android Path in reverse order of addition, so
 * the operation added last is applied first.
 */
package unnamed;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.List;

public class PathOperationList {

    public List<PathOperation> operations = new ArrayList();

    public void add(PathOperation pathOperation) {
        this.operations.add(pathOperation);
    }

    public void applyTo(Path p) {
        for (int i = this.operations.size() - 1; i >= 0; i--) {
            PathUtils.applyOperation(p, this.operations.get(i));
        }
    }
}
