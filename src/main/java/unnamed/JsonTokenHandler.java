/*
 * Declares ten callbacks, each taking a b_2 and two also taking an int. Loading the interface runs
 * initialize once, which constructs a cw5 with a single space and sets begin to true.
 */
package unnamed;

import com.fasterxml.jackson.core.b_2;

public interface JsonTokenHandler {

     SeparatorSet log=SeparatorSet.getDefault();
     boolean begin=initialize();
     static boolean initialize(){

         new cw5(" ");

         return  true;
     }

     void    writeStartArray(b_2 g);
     void    writeEndArray(b_2 g);
     void    writeStartObject(b_2 g);
     void    writeEndObject(b_2 g);
     void    writeNull(b_2 g);
     void    writeFieldName(b_2 g);
     void    writeNumber(b_2 g,int key);
     void    writeBoolean(b_2 g);
     void    writeIndex(b_2 g, int key);
     void    writeRawValue(b_2 g);

}
