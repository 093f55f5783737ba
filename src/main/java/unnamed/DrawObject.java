package unnamed;

import android.graphics.Canvas;

import com.synono.doc.vcmsg.model.DrawPoint;

import java.util.List;

/**
 * One drawn object (pen stroke, shape, text, erase, undo/redo) of a screen-share drawing: who drew
 * it, its type and colour, its points in the sender's screen size, and how it draws itself.
 * com.lansabex.sdk.data.DiagramImpl is the implementation the shapes extend.
 */
public interface DrawObject {

    void setUndo(boolean isUndo);

    void addNewPoint(int x, int y);

    void drawing(Canvas canvas, float scale);

    String getActorId();

    int getColor();

    List<DrawPoint> getDrawPointList();

    int getDrawSize();

    int getDrawType();

    long getObjId();

    String getRawActorId();

    float getScaleXY();

    int getScreenHeight();

    int getScreenWidth();

    int getSubType();

    void setDrawPointList(List<DrawPoint> pointList);

    void setDrawSize(int drawSize);

    void setScaleXY(float scaleXY);

    void setScreenHeight(int screenHeight);

    void setScreenWidth(int screenWidth);

    void setSubType(int subType);
}
