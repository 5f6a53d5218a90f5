package e.a.c.thumbnail.loader;

import d.b.a.m.n;
import d.b.a.m.s;

/**
 * Opzioni di richiesta che restituiscono sempre questo tipo nei metodi concatenati
 */
public final class AppRequestOptions extends d.b.a.q.f_2 implements Cloneable {
    /**
     * Each override casts the parent's result back to AppRequestOptions, so chained calls keep
     * this type. The cast holds only while the parent returns an instance of this class.
     */
    @Override
    public d.b.a.q.a A(boolean enabled) {
        return (AppRequestOptions) super.A(enabled);
    }

    public AppRequestOptions applyOptions(d.b.a.q.a<?> options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public d.b.a.q.a a(d.b.a.q.a options) {
        return (AppRequestOptions) super.a(options);
    }

    @Override
    public d.b.a.q.a b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public d.b.a.q.a c_4() {
        return (AppRequestOptions) super.c_4();
    }

    /**
     * Returns the same result as c_4().
     */
    @Override
    public Object clone() {
        return (AppRequestOptions) super.c_4();
    }

    @Override
    public d.b.a.q.a d(Class type) {
        return (AppRequestOptions) super.d(type);
    }

    @Override
    public d.b.a.q.a e(d.b.a.m.u.k strategy) {
        return (AppRequestOptions) super.e(strategy);
    }

    @Override
    public d.b.a.q.a f(d.b.a.m.w.c.k option) {
        return (AppRequestOptions) super.f(option);
    }

    @Override
    public d.b.a.q.a g(int value) {
        return (AppRequestOptions) super.g(value);
    }

    @Override
    public d.b.a.q.a h(d.b.a.m.b format) {
        return (AppRequestOptions) super.h(format);
    }

    /**
     * Sets v directly and returns this without calling the parent.
     */
    @Override
    public d.b.a.q.a j() {
        v = true;
        return this;
    }

    @Override
    public d.b.a.q.a o(int width, int height) {
        return (AppRequestOptions) super.o(width, height);
    }

    @Override
    public d.b.a.q.a p(int value) {
        return (AppRequestOptions) super.p(value);
    }

    @Override
    public d.b.a.q.a q(d.b.a.g_2 priority) {
        return (AppRequestOptions) super.q(priority);
    }

    @Override
    public d.b.a.q.a s(n option, Object value) {
        return (AppRequestOptions) super.s(option, value);
    }

    @Override
    public d.b.a.q.a t(d.b.a.m.l key) {
        return (AppRequestOptions) super.t(key);
    }

    @Override
    public d.b.a.q.a u(float value) {
        return (AppRequestOptions) super.u(value);
    }

    @Override
    public d.b.a.q.a v(boolean value) {
        return (AppRequestOptions) super.v(value);
    }

    /**
     * Passes true as the second argument of x.
     */
    @Override
    public d.b.a.q.a w(s transformation) {
        return (AppRequestOptions) x(transformation, true);
    }

    @Override
    @SafeVarargs
    public final d.b.a.q.a z(s... transformations) {
        return (AppRequestOptions) super.z(transformations);
    }
}
