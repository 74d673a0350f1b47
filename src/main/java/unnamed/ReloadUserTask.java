/*
 * Auth task that rebuilds the current user object from the task's context and userId and hands it
 * to the callback under the request id. The task's own result is null.
 */
package unnamed;

import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.firebase.auth.internal.zzg;
import com.google.firebase.auth.internal.zzx;

public final class ReloadUserTask extends BaseAuthTask<Void, zzg> {

  public ReloadUserTask() {
    super(2);
  }

  @Override
  public final void execute() {
    zzx buildUser = UserUtils.buildUser(context, userId);
    callback.zza(requestId, buildUser);
    setResult(null);
  }

  @Override
  public final String getTaskName() {
    return "reload";
  }

  @Override
  public final TaskApiCall<UserRequest, Void> buildOperation() {
    TaskApiCall.Builder holder = TaskApiCall.builder();
    // The built API call runs a ReloadOperation bound to this task instance.
    holder.run(new ReloadOperation(this));
    return holder.build();
  }
}
