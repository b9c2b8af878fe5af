package r4;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 HTTP data source factory (r4.r_2): the real
 * DefaultHttpDataSource.Factory with the user agent, timeouts and redirect rule given.
 */
public class r_2 implements i_2.a_2 {

    private final DefaultHttpDataSource.Factory factory;

    public r_2(String userAgent, TransferListener listener, int connectTimeoutMs, int readTimeoutMs,
            boolean allowCrossProtocolRedirects) {
        factory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent).setTransferListener(listener)
                .setConnectTimeoutMs(connectTimeoutMs).setReadTimeoutMs(readTimeoutMs)
                .setAllowCrossProtocolRedirects(allowCrossProtocolRedirects);
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
