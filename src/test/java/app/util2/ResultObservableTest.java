/*
 * Wraps a one-item Retrofit response stream and a failing stream in ResultObservable and reads the
 * first Result of each. A success arrives as a response and the error arrives inside a Result
 * instead of ending the stream.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.reactivex.Observable;
import java.io.IOException;
import org.junit.Test;
import retrofit2.Response;
import retrofit2.adapter.rxjava2.Result;

/** The result-wrapping stream hands on the response, or the call's error, to its subscriber. */
public class ResultObservableTest {

    @Test
    public void aResponseAndAnErrorReachTheSubscriber() {
        Result<String> ok = new ResultObservable<>(Observable.just(Response.success("body-1"))).blockingFirst();
        assertFalse(ok.isError());
        assertEquals("body-1", ok.response().body());

        IOException down = new IOException("connection reset");
        Result<String> failed = new ResultObservable<>(Observable.<Response<String>>error(down)).blockingFirst();
        assertTrue(failed.isError());
        assertSame(down, failed.error());
    }
}
