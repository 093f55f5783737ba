/*
 * Sends a serialized leave-workspace request entry. When the response arrives with neither a
 * connection failure nor an error code, it deletes the workspace's local data. beforeRequest
 * produces the JSON body, and afterRequest gates the cleanup by passing the request's workspaceId
 * to deleteLocalWorkspace. The cleanup removes channel members, then channels, then the workspace
 * row through the app's content resolver, each selected by workspace id as a bound argument.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;

import com.lansabex.common.CommonApplication;
import com.lansabex.common.dataparser.BlueJsonParser;
import com.lansabex.common.entry.workspace.LeaveChannelWorkspaceRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextRequestEntry;
import com.lansabex.common.network.http.BlueHttpTextResponseEntry;
import com.lansabex.common.network.http.HttpResultCode;
import com.lansabex.teams.core.network.http.task.AbstractTeamsBlueHttpTextTask;
import com.lansabex.teams.workspace.message.ChannelEntity;

public class LeaveWorkspaceTask extends AbstractTeamsBlueHttpTextTask {

    public LeaveChannelWorkspaceRequestEntry request;
    public LeaveWorkspaceTask(BlueHttpTextRequestEntry textRequestEntry, LeaveChannelWorkspaceRequestEntry request) {
        super(textRequestEntry);
        this.request = request;
    }

    @Override
    public String beforeRequest() {
        Logger2.logVerbose("API = /workspace/api/v1/leaveWorkspace0 [Request Time = ","ApiTimeTest");
        try{
            BlueJsonParser parser = new BlueJsonParser();

            // With no lifecycle module, no body is made; null is returned, just as after a
            // serialization failure.
            if (ModuleRegistry.getInstance().getLifecycleModule() == null){
                return null;
            }

            String json = parser.serialize(request);

            if(Logger2.isDebugEnabled2()){
                Logger2.logDebug(json.toString(),TAG);
            }
            return json;
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void afterRequest(BlueHttpTextResponseEntry responseEntry) {
            Logger2.logVerbose("API = /workspace/leaveworkspace [Response Time = ","ApiTimeTest");
        // A failed connection or an error result code leaves all local rows in place.
        if(!responseEntry.isConnectionSuccess()){
            return;
        }


        if(responseEntry.getHttpResultCode() == HttpResultCode.ERROR){
            return;
        }

        deleteLocalWorkspace(request.workspaceId);

    }

    public final int deleteWorkspace(long workspaceId){
        String whereQuery = WorkspaceField.SERVER_WORKSPACE_ID + " = ?";
        String args[] = {String.valueOf(workspaceId)};
        // Returns the number of workspace rows deleted, which deleteLocalWorkspace only logs when
        // it is zero.
        return CommonApplication.getAppContext().getContentResolver().delete(WorkspaceContract.baseUri,whereQuery,args);
    }


    public final int deleteChannels(long workspaceId){
        ContentResolver resolver = CommonApplication.getAppContext().getContentResolver();
        Cursor cursor = null;
        String[] projection = {ChannelColumn.CLIENT_CHANNEL_ID.getColumnName(),ChannelColumn.SERVER_CHANNEL_ID.getColumnName()};
        String whereQuery = ChannelColumn.WORKSPACE_ID + " = ?";
        String[] args = {String.valueOf(workspaceId)};

        try {
            // Channels are read before they are deleted, so each one's client and server ids are
            // still available for the event and the file cleanup.
            cursor = resolver.query(ChannelUri.CONTENT_URI, projection,whereQuery,args,null);

            if(cursor!=null && cursor.getCount()>0)
            {
                cursor.moveToFirst();

                do{

                    long clientChannelId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.CLIENT_CHANNEL_ID.getColumnName()));
                    long serverChannelId = cursor.getLong(cursor.getColumnIndex(ChannelColumn.SERVER_CHANNEL_ID.getColumnName()));

                    // Subscribers learn of the deletion by client id, while stored message files
                    // are found by server id.
                    MessageEvents.getEventBus().post(new MessageEvents.ChannelEvent(MessageEvents.ChannelEvent.ChannelEventType.DELETE_DB, ChannelEntity.createWithClientId(clientChannelId)));
                    MessengerStorage.deleteMessageFiles(serverChannelId);


                }while(cursor.moveToNext());
            }

        } finally {

            // The finally block closes the cursor even if posting the event or deleting files
            // throws.
            if(cursor!=null)
            {
                cursor.close();
            }

        }

        // Uses the same selection and arguments as the query, and returns the count of channel
        // rows removed.
        return  resolver.delete(ChannelUri.CONTENT_URI,whereQuery,args);
    }

    public final int deleteChannelMembers(long workspaceId){
        String whereQuery = ChannelMemberColumn.WORKSPACE_ID + " = ?";
        String[] args = {String.valueOf(workspaceId)};
        ContentResolver contentResolver = CommonApplication.getAppContext().getContentResolver();
        // Member rows are matched by their own workspace id column rather than through channels,
        // so they can be removed before the channels are.
        return contentResolver.delete(ChannelMemberTable.CONTENT_URI,whereQuery,args);
    }

    /**
     * Order is members, channels, then workspace, and each step runs even if the previous one
     * deleted no rows. A step that deletes no rows is logged.
     */
    public final void deleteLocalWorkspace(long workspaceId){
        if(deleteChannelMembers(workspaceId) == 0)
        {
            Logger2.logVerbose("Channel Member Table = /member row not delete [Response Time = ","ApiTimeTest");
        }
        if(deleteChannels(workspaceId) == 0)
        {
            Logger2.logVerbose("Channel  Table= /channel rows not deleted [Response Time = ","ApiTimeTest");
        }
        if(deleteWorkspace(workspaceId) == 0)
        {
            Logger2.logVerbose("Workspace Table = /workspace row not deleled [Response Time = ","ApiTimeTest");
        }
    }

}
