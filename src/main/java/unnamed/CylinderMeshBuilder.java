/*
 * Computes vertex and index arrays for a two-part cylinder inside one static method. The part made
 * of faces is a shallow cone from the origin out to a ring of radius 0.05 at height 0.08, plus a
 * tube of radius 0.02 from 0.08 up to 0.20. The set used for lines has its disc centre raised to
 * 0.08 and adds a cap on top of the tube. Each set joins two float lists into one array. Its short
 * index triples use offsets that depend on how many ring points the loops produced.
 */
package unnamed;

import java.util.ArrayList;

/**
 @brief 둥근 실린더 메쉬 데이터를 생성하는 도구.

 둘레는 30개 구간으로 나눈다.

 생성한 배열은 아직 어디에도 사용되지 않는다.
 */
public class CylinderMeshBuilder {
    /**
     @brief 실린더 모델을 쌓는다.
     */
    public static void buildMesh() {
        ArrayList<Float> list01 = new ArrayList<>();
        ArrayList<Float> list02 = new ArrayList<>();

        Float pos001;

        // Each vertex is three floats. list01 starts with the origin and list02 starts with (0,
        // 0.08, 0).
        pos001 = 0.0f; list01.add(pos001); list02.add(pos001);
        pos001 = 0.0f; list01.add(pos001);
        pos001 = 0.0f; list01.add(pos001);
        pos001 = 0.08f; list02.add(pos001);
        pos001 = 0.0f; list02.add(pos001);

        int loop001 = 0;
        float adj001 = 360.0f / 30.0f;
        // The step is exactly 12 degrees and the bound is 372, so index runs 0, 12, ..., 360. That
        // is 31 passes, and loop001 ends at 31. The last point repeats the first, which closes the
        // ring.
        for (float index=0.0f; index<360.0f+adj001; index+=adj001) {
            loop001++;
            float tmp_01_x = (float)(0.05f * Math.cos(Math.PI  * index / 180.0));
            float tmp_01_y = (float)(0.05f * Math.sin(Math.PI  * index / 180.0));

            float pos003 = 0.08f;
            // Points are stored sine, height, cosine, so each ring lies flat at height 0.08.
            list01.add(tmp_01_y);
            list01.add(pos003);
            list01.add(tmp_01_x);

            list02.add(tmp_01_y);
            list02.add(pos003);
            list02.add(tmp_01_x);
        }

        ArrayList<Float> list10 = new ArrayList<>();
        ArrayList<Float> list11 = new ArrayList<>();

        pos001 = 0.0f; list11.add(pos001);

        pos001 = 0.20f; list11.add(pos001);

        pos001 = 0.0f; list11.add(pos001);

        adj001 = 360.0f / 30.0f;
        for (float index=0.0f; index<360.0f+adj001; index+=adj001) {

            float tmp_10_x = (float)(0.02f * Math.cos(Math.PI  * index / 180.0));
            float tmp_10_y = (float)(0.02f * Math.sin(Math.PI  * index / 180.0));

            float pos005 = 0.08f;
            float posV1 = 0.20f;

            // Each angle adds a bottom point at 0.08 and then a top point at 0.20, so the two
            // alternate in this list.
            list10.add(tmp_10_y);
            list10.add(pos005);
            list10.add(tmp_10_x);

            list10.add(tmp_10_y);
            list10.add(posV1);
            list10.add(tmp_10_x);

            list11.add(tmp_10_y);
            list11.add(posV1);
            list11.add(tmp_10_x);
        }

        int size01 = list01.size();
        int size02 = list02.size();
        int size10 = list10.size();
        int size11 = list11.size();
        // list01 holds 96 floats (vertices 0 to 31) and list10 holds 186 floats (62 vertices), so
        // tube vertices start at index 32.
        float[] array = new float[(size01+size10)];
        for (int index=0; index<size01; index++) {
            array[index] = list01.get(index);
        }
        for (int index=0; index<size10; index++) {
            array[index+size01] = list10.get(index);
        }

        ArrayList<Short> faceIndices = new ArrayList<>();
        int stripCount = 0;
        // This builds a fan of 30 triangles (0, i+2, i+1) from the centre to consecutive rim
        // points. stripCount always equals index + 1.
        for (int index=0; index<loop001-1; index++) {
            stripCount++;
            faceIndices.add((short)0);
            faceIndices.add((short)(2 + index));
            faceIndices.add((short)(stripCount));
        }

        for (int index=0; index<loop001-1; index++) {
            // pos11 is 32 + 2i, the bottom point at angle i. For i = 0 the triangles are (32, 34,
            // 33) and (33, 34, 35). For i = 29 they reach vertex 93, the last one.
            int pos11 = loop001 + 1 + index * 2;
            faceIndices.add((short)(0 + pos11));
            faceIndices.add((short)(2 + pos11));
            faceIndices.add((short)(1 + pos11));

            faceIndices.add((short)(1 + pos11));
            faceIndices.add((short)(2 + pos11));
            faceIndices.add((short)(3 + pos11));
        }

        short[] faceIndexArray = new short[faceIndices.size()];

        for (int index=0; index<faceIndices.size(); index++) {
            faceIndexArray[index] = faceIndices.get(index);
        }

        ArrayList<Short> lineIndices = new ArrayList<>();
        float[] lineArrays = new float[(size02+size11)];
        for (int index=0; index<size02; index++) {
            lineArrays[index] = list02.get(index);
        }
        for (int index=0; index<size11; index++) {
            lineArrays[index+size02] = list11.get(index);
        }

        for (int index=0; index<loop001-1; index++) {
            lineIndices.add((short)0);
            lineIndices.add((short)(2 + index));
            lineIndices.add((short)(1 + index));
        }

        // In lineArrays, list02 fills vertices 0 to 31 and list11 starts at vertex 32 with the top
        // centre. This fan therefore covers the cap at height 0.20.
        int pos10 = loop001 + 1;
        for (int index=0; index<loop001-1; index++) {
            lineIndices.add((short)(0 + pos10));
            lineIndices.add((short)(2 + pos10 + index));
            lineIndices.add((short)(1 + pos10 + index));
        }

        short[] lineIndexArray = new short[lineIndices.size()];
        for (int index=0; index<lineIndices.size(); index++) {
            lineIndexArray[index] = lineIndices.get(index);
        }
    }
}
