package components;

import providers.Provider;

/**
 * Asks the wrapped provider once, on the first get(), and hands out that answer from then on.
 */
public final class LazyProvider<T> implements Provider<T> {
    public final Provider<T> provider;
    public T instance;

    public LazyProvider(Provider<T> provider) {
        this.provider = provider;
    }

    /**
     * Synchronized so two first callers never both ask the wrapped provider. A null answer is not
     * kept, so the provider is asked again on the next call.
     */
    @Override
    public final synchronized T get() {
        if (this.instance == null) {
            this.instance = this.provider.get();
        }
        return this.instance;
    }
}
