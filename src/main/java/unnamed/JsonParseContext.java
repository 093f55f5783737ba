package unnamed;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonParser;

/**
 * One nesting level of JSON parsing. Each level caches a single child, so the next
 * createChildArray or createChildObject call on the same parent reuses and resets the context it
 * returned before.
 */
public final class JsonParseContext extends JsonStreamContext {

    // 부모 컨텍스트
    public final JsonParseContext _parent;
    // 만약 child가 이전에 할당되었다면, 재사용을 위해 유지할 수 있음
    public JsonParseContext _child;
    // 중복 키 감지용 객체(사용하는 경우에만)
    public DuplicateDetector _dups;

    // 시작 위치
    public int _lineNr;
    public int _columnNr;

    //--------------------------------------------------------------
    //Customized value
    //--------------------------------------------------------------

    // 필드명(Object인 경우)
    public String _currentName;
    // 임의 값 첨부용 필드
    public Object _currentValue;

    /**
     * 루트 컨텍스트를 생성하는 정적 메서드
     *
     * @param detector 중복 감지기
     * @return JsonParseContext 루트 객체
     */
    public static JsonParseContext createRoot(DuplicateDetector detector) {
        // Type 0 marks the root. Lines count from 1 and columns from 0.
        return new JsonParseContext(null, detector, 0, 1, 0);
    }

    /**
     * 생성자
     *
     * @param parent 부모 컨텍스트(루트는 null)
     * @param dups   중복 감지기 객체
     * @param type   현재 컨텍스트 타입(0: 루트, 1: 배열, 2: 객체)
     * @param lineNr 시작 줄 번호
     * @param colNr  시작 칼럼 번호
     */
    public JsonParseContext(JsonParseContext parent, DuplicateDetector dups, int type, int lineNr, int colNr) {
        _parent = parent;
        _dups = dups;
        _type = type;
        _lineNr = lineNr;
        _columnNr = colNr;
        // Starts at -1 so that the first moveToNextEntry lands on index 0.
        _index = -1;
    }

    //----------------------------------------
    // JsonStreamContext implementation
    //----------------------------------------

    @Override
    public String getCurrentName() {
        return _currentName;
    }
    @Override
    public Object getCurrentValue() {
        return _currentValue;
    }

    @Override
    public void setCurrentValue(Object v) {
        _currentValue = v;
    }

    /**
     * 중복 감지기 반환
     */
    public DuplicateDetector getCodec() {
        return _dups;
    }

    //----------------------------------------
    // Extended API
    //----------------------------------------

    /**
     * @return 현재 컨텍스트의 부모 컨텍스트
     */
    @Override
    public JsonParseContext getParent() {
        return _parent;
    }

    /**
     * 지정 필드 이름의 중복이 현재 객체 내에서 존재하는지 검사
     *
     * @param detector 중복 감지기 객체
     * @param name     필드 이름
     */
    public final void checkDuplicate(DuplicateDetector detector, String name) {
        try {
            // addName returns true when the name was already recorded for this object. The parser
            // is attached only when the detector's source is a JsonParser.
            if (detector.addName(name)) {
                Object src = detector.getSource();
                throw new JsonParseException(
                        (src instanceof JsonParser) ? (JsonParser) src : null,
                        "Duplicate field '" + name + "'"
                );
            }
        } catch (Throwable thrown) {
            // Rethrows the checked JsonParseException without declaring it. sneakyThrow never
            // returns, and the throw here only satisfies the compiler.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * 중복 감지기 설정
     *
     * @return 현재 컨텍스트
     */
    public JsonParseContext withCodec(DuplicateDetector detector) {
        _dups = detector;
        return this;
    }

    /**
     * 현재 컨텍스트를 초기화 및 재사용할 때 사용
     *
     * @param type       새 컨텍스트 타입
     * @param lineNr     시작 줄 번호
     * @param colNr      시작 칼럼 번호(위치)
     */
    public void reset(int type, int lineNr, int colNr) {
        _type = type;
        _index = -1;
        _lineNr = lineNr;
        _columnNr = colNr;
        _currentName = null;
        _currentValue = null;
        if (_dups != null) {
            _dups.reset();
        }
    }

    /**
     * 현재 객체 필드 이름을 설정하고, 중복 검사도 수행
     *
     * @param name 새 필드 이름
     */
    public void setCurrentName(String name) {
        // The name is stored before the check, so it stays set even when the duplicate check
        // throws.
        _currentName = name;
        if (_dups != null) {
            checkDuplicate(_dups, name);
        }
    }

    /**
     * 하위 배열 컨텍스트를 생성 또는 재사용
     *
     * @param lineNr 시작 줄 번호
     * @param colNr  시작 칼럼 번호(위치)
     * @return JsonParseContext 자식 컨텍스트
     */
    public JsonParseContext createChildArray(int lineNr, int colNr) {
        JsonParseContext ctxt = _child;
        if (ctxt == null) {
            // The detector is copied only when the child is first created. On reuse, reset clears
            // the existing copy instead.
            _child = ctxt = new JsonParseContext(
                    this,
                    (_dups == null) ? null : _dups.copy(),
                    1,
                    lineNr,
                    colNr
            );
        } else {
            ctxt.reset(1, lineNr, colNr);
        }
        return ctxt;
    }

    /**
     * 하위 객체 컨텍스트를 생성 또는 재사용
     *
     * @param lineNr 시작 줄 번호
     * @param colNr  시작 칼럼 번호(위치)
     * @return JsonParseContext 자식 컨텍스트
     */
    public JsonParseContext createChildObject(int lineNr, int colNr) {
        JsonParseContext ctxt = _child;
        if (ctxt == null) {
            _child = ctxt = new JsonParseContext(
                    this,
                    (_dups == null) ? null : _dups.copy(),
                    2,
                    lineNr,
                    colNr
            );
            return ctxt;
        }
        ctxt.reset(2, lineNr, colNr);
        return ctxt;
    }

    /**
     * 다음 엔트리로 이동(인덱스 1 증가)
     *
     * @return 루트가 아니고 인덱스 > 0일 때 true
     */
    public boolean moveToNextEntry() {
        // Returns true from the second entry of an array or object onward: index -1→0 gives false,
        // 0→1 gives true. The root always returns false.
        ++_index;
        return (_type != 0) && (_index > 0);
    }

    /**
     * 현재 값을 비우고 부모 컨텍스트를 반환
     *
     * @return 부모 JsonParseContext
     */
    public JsonParseContext exit() {
        // Only the value is cleared. The name and the cached child stay.
        _currentValue = null;
        return _parent;
    }

    /**
     * 현재 시작 위치로 새 ValueDeserializer2 생성 (오프셋은 -1L)
     *
     * @param src 파서 소스 내용
     * @return 새 ValueDeserializer2 객체
     */
    public ValueDeserializer2 createLocation(Object src) {
        return new ValueDeserializer2(
                src,
                -1L,
                _lineNr,
                _columnNr
        );
    }

    // 선언되지 않은 검사 예외를 그대로 다시 던짐
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
