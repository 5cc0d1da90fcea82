package d.g.t.r1.a;

import com.elnoren.mobile.study.account.NationalCode;

import java.util.Comparator;

/**
 * Orders calling codes by English name, ignoring case.
 */
public class EnglishNameComparator implements Comparator<NationalCode> {
    @Override
    public int compare(NationalCode a, NationalCode b) {
        // Both codes need an English name; a null makes CASE_INSENSITIVE_ORDER throw.
        return String.CASE_INSENSITIVE_ORDER.compare(a.getEn(), b.getEn());
    }
}
