package d.g.t.r1.a;

import com.elnoren.mobile.study.account.NationalCode;

import java.util.Comparator;

/**
 * Orders calling codes by the initials of their Chinese names, ignoring case.
 */
public class InitialsComparator implements Comparator<NationalCode> {
    @Override
    public int compare(NationalCode a, NationalCode b) {
        // Both codes need initials; a null makes CASE_INSENSITIVE_ORDER throw.
        return String.CASE_INSENSITIVE_ORDER.compare(a.getInitials(), b.getInitials());
    }
}
