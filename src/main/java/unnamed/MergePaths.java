/*
 * Combines the paths of the shape contents that come before this item into one Path, either by
 * plain appending or by a boolean path operation chosen by the merge mode. visit runs first and
 * pulls the preceding PathContent nodes out of the shared node list into pathContents, nearest one
 * first. getPath then rebuilds the shared path field from them on each call. firstPath and
 * remainderPath are reusable scratch buffers for combinePaths. Construction requires API 19, since
 * Path.op is unavailable earlier.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Path;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

@TargetApi(19) public class MergePaths implements PathContent, ItemVisitor {
    public final MergePathsData mergeData;
    public final Path firstPath;
    public final Path remainderPath;
    public final Path path;
    public final List<PathContent> pathContents;

    public MergePaths(MergePathsData mergeData) {
        this.firstPath = new Path();
        this.remainderPath = new Path();
        this.path = new Path();
        this.pathContents = new ArrayList();
        if (Build.VERSION.SDK_INT >= 19) {
            mergeData.getName();
            this.mergeData = mergeData;
        } else {
            throw new IllegalStateException("Merge paths are not supported pre-KitKat.");
        }
    }

    public final void mergeAllPaths() {
        for(int i = 0; i < this.pathContents.size(); ++i) {
            this.path.addPath(this.pathContents.get(i).getPath());
        }

    }

    @Override
    public void updateLinks(List<NamedTreeNode> contentsBefore, List<NamedTreeNode> contentsAfter) {
        for(int i = 0; i < this.pathContents.size(); ++i) {
            this.pathContents.get(i).updateLinks(contentsBefore, contentsAfter);
        }

    }

    @Override
    public Path getPath() {
        // The same Path object is reset and refilled on every call, so a caller holding an earlier
        // result sees it change; a hidden merge yields it empty.
        this.path.reset();
        if (this.mergeData.isHidden()) {
            return this.path;
        } else {
            switch(this.mergeData.getMode()) {
                case MERGE:
                    this.mergeAllPaths();
                    break;
                case ADD:
                    this.combinePaths(Path.Op.UNION);
                    break;
                case SUBTRACT:
                    // Path.op with REVERSE_DIFFERENCE keeps the second operand minus the first:
                    // for nodes [A, B, this], pathContents is [B, A], so the result is A minus B.
                    this.combinePaths(Path.Op.REVERSE_DIFFERENCE);
                    break;
                case INTERSECT:
                    this.combinePaths(Path.Op.INTERSECT);
                    break;
                case EXCLUDE_INTERSECTIONS:
                    this.combinePaths(Path.Op.XOR);
            }

            return this.path;
        }
    }

    // Walks back to this item, then takes over every path content that precedes it.
    @Override
    public void visit(ListIterator<NamedTreeNode> iterator) {
        while(true) {
            if (!iterator.hasPrevious()) {
                break;
            }

            if (iterator.previous() == this) {
                // Walking further back adds nodes nearest first and removes each from the list
                // through the iterator; if this item is never found, the loop reaches the start
                // and takes nothing.
                while(iterator.hasPrevious()) {
                    NamedTreeNode node = iterator.previous();
                    if (node instanceof PathContent) {
                        this.pathContents.add((PathContent)node);
                        iterator.remove();
                    }
                }

                return;
            }
        }

    }

    @TargetApi(19)
    public final void combinePaths(Path.Op op) {
        this.remainderPath.reset();
        this.firstPath.reset();

        PathContent content;
        int i;
        List contents;
        // Contents from index 1 onward are added to remainderPath last-first, and each group's
        // child paths are transformed by that group's matrix.
        for(i = this.pathContents.size() - 1; i >= 1; --i) {
            content = this.pathContents.get(i);
            if (content instanceof ContentGroup) {
                ContentGroup group = (ContentGroup)content;
                contents = group.getPathList();

                for(int j = contents.size() - 1; j >= 0; --j) {
                    Path contentPath = ((PathContent)contents.get(j)).getPath();
                    contentPath.transform(group.getTransformationMatrix());
                    this.remainderPath.addPath(contentPath);
                }
            } else {
                this.remainderPath.addPath(content.getPath());
            }
        }

        // Index 0 must exist; with no contents, this get throws IndexOutOfBoundsException.
        content = this.pathContents.get(0);
        if (content instanceof ContentGroup) {
            ContentGroup group = (ContentGroup)content;
            contents = group.getPathList();

            for(i = 0; i < contents.size(); ++i) {
                Path contentPath = ((PathContent)contents.get(i)).getPath();
                contentPath.transform(group.getTransformationMatrix());
                this.firstPath.addPath(contentPath);
            }
        } else {
            this.firstPath.set(content.getPath());
        }

        this.path.op(this.firstPath, this.remainderPath, op);
    }
}
