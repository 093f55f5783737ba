package unnamed;

// 기준 타입과 같은 패키지의 타입은 패키지명을 생략한 타입ID로 다루는 형태
public class PackageRelativeTypeIdResolver extends ClassNameIdResolver {

    ///////////////////////////////////////////////////////////////////////////
    // Members
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Unqualified Source 패키지명을 타입 Resolving 시의 앞에 붙인다.
     */
    public final String packageName;

    /**
     * Unqualified Target 패키지명에서 타입ID를 생성할 시 불필요한 Prefix를 빼는데 사용
     */
    public final String packagePrefix;

    ///////////////////////////////////////////////////////////////////////////
    // Constructor
    ///////////////////////////////////////////////////////////////////////////

    /**
     * 생성자
     *
     * @param baseType       타입 Resolving 후의 super-type
     * @param typeFactory    타입 팩토리
     */
    public PackageRelativeTypeIdResolver(TypeDescriptor baseType, TypeResolver2 typeFactory) {
        super(baseType, typeFactory);

        // The package is cut at the last '.' (char code 46). Nested classes use '$', so they keep
        // their outer package.
        String canonicalName = baseType.getRawClass().getName();
        // 패키지명 추출
        int endIndex = canonicalName.lastIndexOf(46);
        if (endIndex < 0) {
            packageName = "";
            // In the default package no class name starts with ".", so ids stay full class names.
            packagePrefix = ".";
        } else {
            // For example, base com.a.Base gives prefix "com.a." and package "com.a".
            packagePrefix = canonicalName.substring(0, endIndex + 1);
            packageName = canonicalName.substring(0, endIndex);
        }
    }

    ///////////////////////////////////////////////////////////////////////////
    // Overrode Methods
    ///////////////////////////////////////////////////////////////////////////

    @Override
    public String idFromValue(Object value) {// 이 함수는... unqualified class name을 알아내기 위해 사용된다.

        String className = value.getClass().getName();

        if (className.startsWith(packagePrefix)) {
            // The leading dot is kept to mark the id as relative: com.a.Foo becomes ".Foo", and
            // com.a.b.Foo becomes ".b.Foo".
            className = className.substring(packagePrefix.length() - 1);
        }
        return className;
    }

    @Override
    public TypeDescriptor typeFromId(String id, ResolutionContext context) {
        // A relative id gets the package put back: "com.a" + ".Foo" gives "com.a.Foo". Any other
        // id is used as it is.
        if (id.startsWith(".")) {

            StringBuilder builder = new StringBuilder(id.length() + packageName.length());

            // With an empty package the leading dot is dropped, leaving the plain class name.
            if (packageName.length() == 0) {
                builder.append(id.substring(1));
            } else {
                builder.append(packageName).append(id);
            }

            id = builder.toString();
        }
        return super.typeFromId(id, context);
    }
}
