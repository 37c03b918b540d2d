// Stand-in for the ironSource mediation SDK: only its presence is probed (Class.forName) before
// LevelPlay starts; the work is done by the com.unity3d.mediation stand-ins.
package com.ironsource.mediationsdk;

public final class IronSource {
    private IronSource() {}
}
