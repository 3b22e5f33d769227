/*
 * Serializable description of one membership grade: its level code, the point range from minPoint
 * to maxPoint, and the name, image and title color used to display it. BonusPointQueryDatas
 * carries one as levelEntity.
 */
package com.elraro.user.api.bonuspoint;

import java.io.Serializable;

public class BonusPointLevelEntity implements Serializable{

    private static final long serialVersionUID = 315097353477491081L;

    public BonusPointLevelEntity() {
    }

    public String gradeLevel;
    public int minPoint;
    public int maxPoint;
    public String gradeName;
    public String gradeImage;
    public String gradeTitleColor;

    /**
     * Prints every field in declaration order, for logging.
     */
    @Override
    public String toString() {
        return new StringBuilder()
                .append("BonusPointLevelEntity [gradeLevel=").append(gradeLevel)
                .append(", minPoint=").append(minPoint)
                .append(", maxPoint=").append(maxPoint)
                .append(", gradeName=").append(gradeName)
                .append(", gradeImage=").append(gradeImage)
                .append(", gradeTitleColor=").append(gradeTitleColor)
                .append("]").toString();
    }
}
