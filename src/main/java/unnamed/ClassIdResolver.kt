/*
 * Finds class data for a ClassId by searching the fragments of its package. Only deserialized
 * fragments are consulted, the first non-null result wins, and null means no fragment had it.
 */
package unnamed

class ClassIdResolver(private val packageFragmentProvider: PackageFragmentProvider) : ClassDataFinder {
  override fun findClassData(classId: ClassId): DeserializedClassData? {
    val fragments = PackageFragmentUtils.getPackageFragments(packageFragmentProvider, classId.packageFqName)
    for (fragment in fragments) {
      if (fragment !is DeserializedPackageFragment) continue

      val classData = fragment.getClassDataFinder().findClassData(classId)
      if (classData != null) {
        return classData
      }
    }
    return null
  }
}
