package body;

import payload.OrderDetailBody;

/**
 * The applet (mini-program) pre-order request PayActivity builds. It is sent as an
 * OrderDetailBody (PaymentPresenter.createOrder); these setters fill the same JSON fields under the
 * names PayActivity uses.
 */
public final class AppletOrderBody extends OrderDetailBody {

    public final void setEquipmentProductId(String equipmentProductId) {
        setProductId(equipmentProductId);
    }

    public final void setEquipmentNum(String equipmentNum) {
        setEquipmentNo(equipmentNum);
    }

    /**
     * The encrypted pay way and amount.
     */
    public final void setPayContent(String payContent) {
        setDataValue(payContent);
    }

    public final void setAllianceId(String allianceId) {
        setAllianceBusinessId(allianceId);
    }
}
