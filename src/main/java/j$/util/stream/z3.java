/*
 * Wraps one downstream target in field b, set by one of two constructors: a Consumer (tag a = 0)
 * or a U2 (tag a = 1). accept forwards each element to that target through a cast chosen by the
 * tag. The primitive entry points b, c and d pass this to x0 and then throw. n and o do nothing,
 * and p always returns false.
 */
package j$.util.stream;

import j$.util.function.Consumer;

public final class z3 implements k2 {
    /**
     * Tag fixed by the constructor and never changed afterwards; every switch below picks its
     * branch from it.
     */
    public final int a;
    /**
     * Holds the Consumer when a is 0 and the U2 when a is 1, so each cast in accept matches the
     * constructor that ran.
     */
    public final Object b;

    public z3(Consumer consumer) {
        this.a = 0;
        this.b = consumer;
    }

    @Override // j$.util.stream.k2
    public final void accept(Object obj) {
        switch (this.a) {
            case 0:
                ((Consumer) this.b).accept(obj);
                return;
            default:
                ((U2) this.b).accept(obj);
                return;
        }
    }

    @Override // j$.util.stream.k2
    public Consumer andThen(Consumer consumer) {
        switch (this.a) {
            case 0:
                return k2.super.andThen(consumer);
            default:
                return k2.super.andThen(consumer);
        }
    }

    @Override // j$.util.stream.k2
    public void b(double d) {
        switch (this.a) {
            case 0:
                x0.f(this);
                // If x0.f returns, throw null raises a NullPointerException, so this method never
                // completes normally.
                throw null;
            default:
                x0.f(this);
                throw null;
        }
    }

    @Override // j$.util.stream.k2
    public void c(int i) {
        switch (this.a) {
            case 0:
                x0.d(this);
                throw null;
            default:
                x0.d(this);
                throw null;
        }
    }

    @Override // j$.util.stream.k2
    public void d(long j) {
        switch (this.a) {
            case 0:
                x0.e(this);
                throw null;
            default:
                x0.e(this);
                throw null;
        }
    }

    @Override // j$.util.stream.k2
    public void n() {
    }

    @Override // j$.util.stream.k2
    public void o(long j) {
    }

    @Override // j$.util.stream.k2
    public boolean p() {
        // Always false, whatever the tag and target.
        return false;
    }

    public z3(U2 downstream) {
        this.a = 1;
        this.b = downstream;
    }
}
