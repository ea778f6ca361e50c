/*
 * Listener the channel SDK calls back with a Bundle on success or failure.
 */
package overseas.channel;

import android.os.Bundle;

public interface overseasCallback {
    //成功
    void onSuccess(Bundle ext);

    void onFail(Bundle ext);
}
