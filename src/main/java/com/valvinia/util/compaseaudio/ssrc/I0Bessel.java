/*
 * Computes an even function of x from a piecewise polynomial. value folds x to its absolute value,
 * chooses one of three coefficient tables by range, chooses a segment inside that table, and
 * evaluates the segment with an unrolled Horner scheme, highest-degree coefficient first. The
 * tables are read-only and the class keeps no mutable state. Table layout and unrolled step count
 * are coupled: adding or removing a coefficient in one segment shifts every later segment unless
 * the stride and the number of Horner lines change with it.
 */
package com.valvinia.util.compaseaudio.ssrc;

public class I0Bessel {

    /**
     * Polynomial coefficients for |x| < 8.5, 13 per segment of t = x * x / 16.
     */
    private static final double[] SMALL_COEFFS =
    {8.524682068201687e-11, 2.5966600546497407e-9,
            7.968999456864018e-8, 1.990671040966775e-6,
            4.0312469446528e-5, 6.449987160622426e-4,
            7.901234576193059e-3, 7.111111110920705e-2,
            4.444444444447249e-1, 1.7777777777777533E0,
            4.000000000000001E0, 4.0E0, 1.0E0,

            1.1520919130377196e-10, 2.2287613013610985e-9,
            8.190395193069459e-8, 1.9821560631611546e-6,
            4.033546194091013e-5, 6.449533097443221e-4,
            7.901301261146751e-3, 7.111103816087556e-2,
            4.44444503190627e-1, 1.7777777439146450E0,
            4.000000013233794E0, 3.9999999968569013E0,
            1.0000000003426703E0,

            1.547687078051524e-10, 1.2685004214732975e-9,
            9.277686185111423e-8, 1.9063070109379044e-6,
            4.069800438991794e-5, 6.437044724429807e-4,
            7.904474945844498e-3, 7.110505241174936e-2,
            4.4445280640924756e-1, 1.777769493443211E0,
            4.000005580882401E0, 3.9999977081165743E0,
            1.000000433394932E0,

            2.0675200625006794e-10, -6.168955470512568e-10,
            1.243676591540157e-7, 1.5830429403520612e-6,
            4.2947227560776585e-5, 6.324986166507344e-4,
            7.945447284095393e-3, 7.099432778566186e-2,
            4.4467219586283e-1, 1.7774588182255375E0,
            4.000303898625272E0, 3.9998233869142057E0,
            1.0000472932961288E0,

            2.747568479498271e-10, -3.899147207652133e-9,
            1.973017048397605e-7, 5.965153156196767e-7,
            5.199297147474899e-5, 5.732733867543377e-4,
            8.229314383653041e-3, 6.999093485872804e-2,
            4.4726764292723986e-1, 1.7726685170014087E0,
            4.00629078637127E0, 3.9952750700487845E0,
            1.001635434665418E0};

    /**
     * Polynomial coefficients for 8.5 <= |x| < 12.5, 14 per unit interval of x,
     * evaluated at the fractional part of x.
     */

    private static final double[] MEDIUM_COEFFS =
    {6.785236714494553e-8, 4.6266061382821827e-7,
            6.970313581235407e-6, 7.663766346295323e-5,
            7.911351522261269e-4, 7.340120473110381e-3,
            6.0677114958668836e-2, 4.3994941411651567e-1,
            2.742001709766175E0, 1.428966192174086E1,
            5.982060964032071E1, 1.887899868119915E2,
            3.998731367825601E2, 4.275641157218048E2,
            1.8042097874891098e-7, 1.2277164312044637e-6,
            1.8484393221474274e-5, 2.029399590009131e-4,
            2.0918539850246208e-3, 1.937531565403395e-2,
            1.5985869016767185e-1, 1.1565260527420642E0,
            7.189634122420607E0, 3.735477381194748e1,
            1.558099316426627e2, 4.895211371158541e2,
            1.0309147225169565e3, 1.0935883545113747e3,
            4.801730561318749e-7, 3.2613178439123801e-6,
            4.907313750816616e-5, 5.380650667648759e-4,
            5.538791829105187e-3, 5.122371748878655e-2,
            4.2190298621367917e-1, 3.0463625987357354E0,
            1.8895299447327734E1, 9.791518902945546e1, 4.0713940115493494e2,
            1.2743088990480583e3, 2.6709883037012546E3, 2.8157166284662544e3,
            1.2789926338424624e-6, 8.671826306760492e-6, 1.304150882129993e-4,
            1.4282247373727478e-3, 1.4684070635768789e-2, 1.3561403190404187e-1,
            1.1152592585977394E0, 8.038708855946538E0, 4.976131889589548E1,
            2.572684232313529E2, 1.0668543146269567E3, 3.3283874581009636E3,
            6.948858659812164E3, 7.288489339821248E3,

            3.409350368197033e-6, 2.3079025203103375e-5,
            3.4691373283901833e-4, 3.7949949772229084e-3,
            3.8974209677945605e-2, 3.5949483804148785e-1,
            2.952287889353953E0, 2.1246564609514287E1,
            1.3128727387146174E2, 6.773810709329667E2, 2.8023724744545048E3,
            8.718573142079826E3, 1.8141348781638833E4, 1.8948925349296307E4};

    /**
     * Polynomial coefficients for |x| >= 12.5, 9 per segment of t = 60 / x;
     * the result is scaled by sqrt(t) * exp(x).
     */

    private static final double[] LARGE_COEFFS =
    {2.5568678676452704e-15, 3.039395379230592e-14,
            6.334375199109483e-13, 1.504129801183301e-11,
            4.4569436918556543e-10, 1.746393051427168e-8,
            1.0059224011079853e-6, 1.0729838945088577e-4,
            5.150322693642528e-2, 5.252796399171156e-15,
            7.202118481421006e-15, 7.25614212299048e-13,
            1.4823121466731044e-11, 4.4602670450376247e-10,
            1.746360006178868e-8, 1.0059226091322347e-6,
            1.0729838937545111e-4, 5.15032269364373e-2,
            1.336591735935807e-14, -1.2932643065888545e-13,
            1.7450199447905602e-12, 1.041905120905698e-11,
            4.580478819805983e-10, 1.744240545007355e-8,
            1.0059461453281293e-6, 1.0729837434500161e-4,
            5.1503226940658446e-2, 5.3771611477352306e-14,
            -1.139619300641373e-12, 1.2858641335221653e-11,
            -5.980208600457006e-11, 7.366689430592951e-10,
            1.6731837150730355e-8, 1.0070831435812128e-6,
            1.0729733111203705e-4, 5.1503227360726295e-2,
            3.781949208485893e-14, -4.860049688858804e-13,
            1.6898350504817224e-12, 4.588462432752426e-11,
            1.2521615963377513e-10, 1.895965843775473e-8, 1.0020716710561354e-6,
            1.0730371198569276e-4, 5.150322383300231e-2};

    public static double value(double x) {
        double result;
        // Folding to the absolute value makes value(-x) equal value(x), so only non-negative input
        // reaches the tables.
        x = Math.abs(x);
        double chev;
        // NaN fails both comparisons and lands in the large branch, where (int) NaN is 0 and the
        // result stays NaN; positive infinity also lands there, gives t = 0 and ends in 0 *
        // Infinity, so it returns NaN as well.
        if (x < 12.5) {
            if (x < 8.5) {
                double t = x * x;
                t *= 0.0625;
                // On this branch t runs from 0 up to 72.25 / 16 = 4.515625, so (int) t is 0 to 4
                // and selects one of the five 13-entry segments.
                int start = 13 * ((int) t);

                // Horner evaluation in the full t, not its fractional part: the first entry is the
                // degree-12 coefficient, and each line multiplies by t and adds the next entry.
                // Example: x = 6 gives t = 2.25 and start = 26, so entries 26 to 38 are used.
                chev = SMALL_COEFFS[start++];
                chev = chev * t + SMALL_COEFFS[start++];
                chev = chev * t + SMALL_COEFFS[start++];
                chev = chev * t + SMALL_COEFFS[start++];
                chev = chev * t + SMALL_COEFFS[start++];
                chev = chev * t + SMALL_COEFFS[start++];
                chev = chev * t + SMALL_COEFFS[start++];
                chev = chev * t + SMALL_COEFFS[start++];
                chev = chev * t + SMALL_COEFFS[start++];
                chev = chev * t + SMALL_COEFFS[start++];
                chev = chev * t + SMALL_COEFFS[start++];
                chev = chev * t + SMALL_COEFFS[start++];
                chev = chev * t + SMALL_COEFFS[start++];
                result = chev;
            }
            else {
                // Because 8.5 <= x < 12.5 here, k is 8 to 12; k = 8 occurs only for x in [8.5, 9)
                // and k = 12 only for x in [12, 12.5), so the first and last segments are each
                // used over half their unit interval.
                int k = (int) x;
                double t = x - k;
                // Subtracting 8 maps k onto segments 0 to 4 of 14 entries each; for example x =
                // 10.25 gives k = 10, t = 0.25 and start = 28.
                int start = 14 * (k - 8);

                // Fourteen entries give a degree-13 polynomial in the fractional part t, which
                // lies in [0, 1).
                chev = MEDIUM_COEFFS[start++];
                chev = chev * t + MEDIUM_COEFFS[start++];
                chev = chev * t + MEDIUM_COEFFS[start++];
                chev = chev * t + MEDIUM_COEFFS[start++];
                chev = chev * t + MEDIUM_COEFFS[start++];
                chev = chev * t + MEDIUM_COEFFS[start++];
                chev = chev * t + MEDIUM_COEFFS[start++];
                chev = chev * t + MEDIUM_COEFFS[start++];
                chev = chev * t + MEDIUM_COEFFS[start++];
                chev = chev * t + MEDIUM_COEFFS[start++];
                chev = chev * t + MEDIUM_COEFFS[start++];
                chev = chev * t + MEDIUM_COEFFS[start++];
                chev = chev * t + MEDIUM_COEFFS[start++];
                chev = chev * t + MEDIUM_COEFFS[start++];
                result = chev;
            }
        }
        else {
            // For finite x >= 12.5, t lies in (0, 4.8], so (int) t is 0 to 4; x = 12.5 exactly
            // gives t = 4.8, which still maps to the last segment at start = 36.
            double t = 60.0 / x;
            // Example: x = 20 gives t = 3 and start = 27; x = 30 gives t = 2 and start = 18.
            int start = 9 * (int) t;

            chev = LARGE_COEFFS[start++];
            chev = chev * t + LARGE_COEFFS[start++];
            chev = chev * t + LARGE_COEFFS[start++];
            chev = chev * t + LARGE_COEFFS[start++];
            chev = chev * t + LARGE_COEFFS[start++];
            chev = chev * t + LARGE_COEFFS[start++];
            chev = chev * t + LARGE_COEFFS[start++];
            chev = chev * t + LARGE_COEFFS[start++];
            // The ninth read does not increment, so it ends at offset start + 8, the last entry of
            // the segment.
            chev = chev * t + LARGE_COEFFS[start];

            // The polynomial is scaled by sqrt(60 / x) and exp(x); Math.exp overflows to Infinity
            // once x passes about 709.78, so from there on value returns Infinity.
            result = chev * Math.sqrt(t) * Math.exp(x);
        }

        return result;
    }
}
