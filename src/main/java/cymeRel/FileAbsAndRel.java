package cymeRel;

/**
 * stores a pair of relative and absolute file paths
 */
class FileAbsAndRel {
  String absolutePath;
  String relativePath;

  /**
   * Fields are package-private and not final, so package code may reassign them.
   */
  public FileAbsAndRel(String absolutePath, String relativePath) {
    this.absolutePath = absolutePath;
    this.relativePath = relativePath;
  }
}
