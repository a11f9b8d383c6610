/*
 * Series codes SamsungControl.deviceSeries picks from a model string; A through F count as legacy.
 */
package com.gartavio.universal.remote.control.ai.utils.samsung;

public enum SamsungSeries {
    UNKNOWN_SERIES,
    A_SERIES,
    B_SERIES,
    C_SERIES,
    D_SERIES,
    E_SERIES,
    F_SERIES,
    H_SERIES,
    J_SERIES,
    K_SERIES,
    M_SERIES,
    Q_SERIES,
    N_SERIES,
    T_SERIES,
}
