/*
 * Three fixed caching policies, each answering whether decoded results and raw data may be cached,
 * which data sources it uses, and whether to encode a result. NONE answers false to every
 * question.
 */
package unnamed;

public abstract class CacheStrategy {
    public static final CacheStrategy NONE = new CacheStrategy() {
        @Override
        public boolean isDecodedCacheable() {
            return false;
        }

        @Override
        public boolean isDataCacheable() {
            return false;
        }

        @Override
        public boolean usesDataSource(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean shouldEncode(
                boolean isAlternateKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }
    };

    public static final CacheStrategy DATA = new CacheStrategy() {
        @Override
        public boolean isDecodedCacheable() {
            return false;
        }

        @Override
        public boolean isDataCacheable() {
            return true;
        }

        @Override
        public boolean usesDataSource(DataSource dataSource) {
            // Every source except the data disk cache and the memory cache.
            return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean shouldEncode(
                boolean isAlternateKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }
    };

    public static final CacheStrategy RESOURCE = new CacheStrategy() {
        @Override
        public boolean isDecodedCacheable() {
            return true;
        }

        @Override
        public boolean isDataCacheable() {
            return true;
        }

        @Override
        public boolean usesDataSource(DataSource dataSource) {
            // Only REMOTE sources, and no others.
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean shouldEncode(
                boolean isAlternateKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            // && binds before ||, so encoding needs TRANSFORMED plus either a LOCAL source or an
            // alternate key read from the data disk cache; LOCAL with a different encode strategy
            // gives false.
            return (isAlternateKey && dataSource == DataSource.DATA_DISK_CACHE
                    || dataSource == DataSource.LOCAL)
                    && encodeStrategy == EncodeStrategy.TRANSFORMED;
        }
    };

    public abstract boolean isDecodedCacheable();

    public abstract boolean isDataCacheable();

    public abstract boolean usesDataSource(DataSource source);

    public abstract boolean shouldEncode(
            boolean isAlternateKey, DataSource dataSource, EncodeStrategy encodeStrategy);
}
