package r4;

import android.content.Context;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Stand-in for the players' obfuscated ExoPlayer 2 default data source factory (r4.p_2): the real
 * DefaultDataSourceFactory, reading files, assets and content itself and network URLs through the
 * HTTP factory given.
 */
@SuppressWarnings("deprecation")
public class p_2 implements i_2.a_2 {

    private final DefaultDataSourceFactory factory;

    public p_2(Context context, TransferListener listener, DataSource.Factory httpDataSourceFactory) {
        factory = new DefaultDataSourceFactory(context, listener, httpDataSourceFactory);
    }

    @Override
    public DataSource createDataSource() {
        return factory.createDataSource();
    }
}
