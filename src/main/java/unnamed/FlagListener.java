package unnamed;

// 상태 변화를 전달하기 위한 인터페이스
public interface FlagListener {
    // 플래그가 변경될 때 호출되는 메소드
    void onStateChanged(boolean flagState);
}
