/*
 * Overrides m_2's a to return n.a applied to a new l$1 wrapping source.
 */
package android.support.v4.view.a;

class l extends m_2 {
    l() {
    }

    @Override
    public Object a(j source) {
        return n.a(new l$1(this, source));
    }
}
