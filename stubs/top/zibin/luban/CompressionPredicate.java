/* Stand-in for Luban's CompressionPredicate (top.zibin:Luban is not served by any registry here). */
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
