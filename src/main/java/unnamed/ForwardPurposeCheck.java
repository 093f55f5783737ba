/*
 * Returns false for the two forward purposes and true for every other ChatPurpose2 value.
 */
package unnamed;

public class ForwardPurposeCheck {
   public static boolean isEligibleForPurpose(ChatPurpose2 purpose) {
      boolean eligible = true;
      switch (purpose) {
         // Both forward cases fall through into default after clearing the flag, which returns it.
         case PURPOSE_SEARCH_FOR_FORWARD:
         case PURPOSE_FORWARD_CHAT:
            eligible = false;
         default:
            return eligible;
      }
   }
}
