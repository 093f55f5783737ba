package unnamed;

import android.view.View;

/**
 * 커스텀 달력 아이템 뷰를 위해 ViewHolder 를 생성하고 바인딩하는 인터페이스입니다.
 *
 * @param <T> ViewHolder 유형
 */
public interface ViewBinder<T extends ViewHolder> {

    /**
     * ViewHolder 를 생성한다.
     *
     * @param itemView 달력에 포함될 아이템
     * @return ViewHolder
     */
    T createHolder(final View itemView);

    /**
     * 날짜 정보를 ViewHolder 에 바인딩한다.
     *
     * @param viewHolder 바인딩할 holder
     * @param day 바인드할 날짜
     */
    void bindHolder(final T viewHolder, final CalendarDay day);

}
