// Stands in for the image loader's work dispatcher slot (a shrunk name that merely shares a simple name with app.compat.HexFormatter).
package format;

public final class HexFormatter {
}
