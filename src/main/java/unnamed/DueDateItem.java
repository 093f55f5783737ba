package unnamed;

/**
 * One due-date option of the task screen: its label (name), the date text chosen for it (email,
 * the name the callers give that value) and whether it is the selected option.
 */
public class DueDateItem {
    public String name;
    public String email;
    public boolean enabled;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
