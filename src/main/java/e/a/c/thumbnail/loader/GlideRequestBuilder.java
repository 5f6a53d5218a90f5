package e.a.c.thumbnail.loader;

import android.content.Context;

import d.b.a.m.n;
import d.b.a.m.s;

/**
 * Richiesta che restituisce sempre questo tipo nei metodi concatenati
 */
public class GlideRequestBuilder<TranscodeType> extends d.b.a.h_2<TranscodeType> implements Cloneable {

    /**
     * Every override casts the parent's result to GlideRequestBuilder, so chains stay typed.
     * GlideRequests creates instances of this class so the casts succeed.
     */
    public GlideRequestBuilder(d.b.a.c glide, d.b.a.i_2 requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public d.b.a.q.a A(boolean enabled) {
        return (GlideRequestBuilder) super.A(enabled);
    }

    @Override
    public d.b.a.h_2 B(d.b.a.q.e_2 listener) {
        return (GlideRequestBuilder) super.B(listener);
    }

    @Override
    public d.b.a.h_2 C_2(d.b.a.q.a options) {
        return (GlideRequestBuilder) super.C_2(options);
    }

    /**
     * This delegates to I, not to the parent's H.
     */
    @Override
    public d.b.a.h_2 H(Object model) {
        return (GlideRequestBuilder) I(model);
    }

    @Override
    public d.b.a.h_2 K(float value) {
        return (GlideRequestBuilder) super.K(value);
    }

    /**
     * The same as a(options): both delegate to C_2.
     */
    public GlideRequestBuilder<TranscodeType> applyRequestOptions(d.b.a.q.a<?> options) {
        return (GlideRequestBuilder) super.C_2(options);
    }

    @Override
    public GlideRequestBuilder<TranscodeType> c_4() {
        return (GlideRequestBuilder) super.c_4();
    }

    /**
     * Same call as K(value), typed as this builder.
     */
    public GlideRequestBuilder<TranscodeType> withMultiplier(float value) {
        return (GlideRequestBuilder) super.K(value);
    }

    @Override
    public d.b.a.q.a a(d.b.a.q.a options) {
        return (GlideRequestBuilder) super.C_2(options);
    }

    /**
     * Returns the same result as c_4().
     */
    @Override
    public Object clone() {
        return c_4();
    }

    @Override
    public d.b.a.q.a d(Class type) {
        return (GlideRequestBuilder) super.d(type);
    }

    @Override
    public d.b.a.q.a e(d.b.a.m.u.k strategy) {
        return (GlideRequestBuilder) super.e(strategy);
    }

    @Override
    public d.b.a.q.a f(d.b.a.m.w.c.k option) {
        return (GlideRequestBuilder) super.f(option);
    }

    @Override
    public d.b.a.q.a g(int value) {
        return (GlideRequestBuilder) super.g(value);
    }

    @Override
    public d.b.a.q.a k() {
        return (GlideRequestBuilder) super.k();
    }

    @Override
    public d.b.a.q.a l() {
        return (GlideRequestBuilder) super.l();
    }

    @Override
    public d.b.a.q.a m() {
        return (GlideRequestBuilder) super.m();
    }

    @Override
    public d.b.a.q.a o(int width, int height) {
        return (GlideRequestBuilder) super.o(width, height);
    }

    @Override
    public d.b.a.q.a p(int value) {
        return (GlideRequestBuilder) super.p(value);
    }

    @Override
    public d.b.a.q.a q(d.b.a.g_2 priority) {
        return (GlideRequestBuilder) super.q(priority);
    }

    @Override
    public d.b.a.q.a s(n option, Object value) {
        return (GlideRequestBuilder) super.s(option, value);
    }

    @Override
    public d.b.a.q.a t(d.b.a.m.l key) {
        return (GlideRequestBuilder) super.t(key);
    }

    @Override
    public d.b.a.q.a u(float value) {
        return (GlideRequestBuilder) super.u(value);
    }

    @Override
    public d.b.a.q.a v(boolean value) {
        return (GlideRequestBuilder) super.v(value);
    }

    @Override
    public d.b.a.q.a w(s transformation) {
        return (GlideRequestBuilder) x(transformation, true);
    }
}
