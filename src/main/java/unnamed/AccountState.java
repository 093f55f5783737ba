package unnamed;

// 사용자 계정 상태 정보를 저장하는 모델 클래스
public class AccountState {
    // 사용자 계정 이름
    public String name;

    // 사용자 계정 활성화 상태 (true: 활성화, false: 비활성화)
    public boolean enabled;

    // 사용자 계정 이메일 주소
    public String email;

    /**
     * Plain accessors over public fields, so callers can bypass them; no value is checked, and
     * null is accepted.
     */
    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setName(String name) {
        this.name = name;
    }
}
