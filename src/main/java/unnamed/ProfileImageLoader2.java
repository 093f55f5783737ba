package unnamed;

/**
 * The profile image store and loader of AppStorage under the name the member and contact lists use.
 */
public class ProfileImageLoader2 extends AppStorage {
}
