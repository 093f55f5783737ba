/*
 * Receives a string when an operation succeeds or fails.
 */
package unnamed;

public interface TextCallback2 {



    void onSuccess(String txt);



    void onFailure(String txt);

}
