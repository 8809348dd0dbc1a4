package unnamed;

import java.util.List;

/** Three lists of strings from a server answer, as ResponseParser.parseListBundle reads them. */
public class ListBundle {
    public List<String> listOne;
    public List<String> listTwo;
    public List<String> listThree;
}
