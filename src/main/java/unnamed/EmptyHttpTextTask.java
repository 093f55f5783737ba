/*
 * HTTP text task whose hooks do nothing: beforeRequest returns null and afterRequest ignores the
 * response, so only the request entry given to the superclass has any effect.
 */
package unnamed;

import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.mysinglesquare.core.network.http.task.AbstractBlueHttpTextTask;

public class EmptyHttpTextTask extends AbstractBlueHttpTextTask
{
    /**
     * 아무 동작도 하지 않는 EmptyHttpTextTask를 생성한다.
     */
    public EmptyHttpTextTask(BlueHttpTextRequestEntry requestEntry)
    {
        super(requestEntry);
    }

    @Override
    public String beforeRequest()
    {
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry)
    {
    }
}
