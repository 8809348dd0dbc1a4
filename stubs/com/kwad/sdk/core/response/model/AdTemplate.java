// Stand-in for Kuaishou's ad template model (com.kwad.sdk.core.response.model.AdTemplate).
package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

public class AdTemplate {
    public List<AdInfo> adInfoList = new ArrayList<>();
}
