/*
 * Default k whose a ignores source and always returns null.
 */
package android.support.v4.view.a;

class m_2 implements k {
    m_2() {
    }

    @Override
    public Object a(j source) {
        return null;
    }
}
