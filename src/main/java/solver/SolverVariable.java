/*
 * Holds one solver variable's id, type, final value and the b_2 clients that reference it. Clients
 * register through addClient and removeClient. setFinalValue stores a value and calls j on every
 * client, and removeFromClients calls k on each with a given row; both then empty the client list.
 * reset returns the object to a reusable state.
 */
package solver;

import java.util.Arrays;

import solver.b_2;
import solver.d_2;

public final class SolverVariable implements Comparable {
    /**
     * Only the first clientCount slots are meaningful; later slots may still hold old references.
     */
    public b_2[] clients;
    public int clientCount;
    public boolean inUse;
    public int id;
    public float value;
    public boolean updated;

    public int sourceIndex;

    public int usageCount;
    public float[] coefficients;
    public int tempCount;
    public float[] goalValues;
    public int type;

    public SolverVariable(int i) {
        this.id = -1;
        this.sourceIndex = -1;
        this.usageCount = 0;
        this.updated = false;
        this.coefficients = new float[9];
        this.goalValues = new float[9];
        this.clients = new b_2[16];
        this.clientCount = 0;
        this.tempCount = 0;
        this.type = i;
    }

    public final void addClient(b_2 clientRow) {
        // The identity check keeps each client at most once, so a duplicate add does nothing.
        for (int i = 0; i < this.clientCount; i++) {
            if (this.clients[i] == clientRow) {
                return;
            }
        }
        // Grows by doubling when full; for example, the 17th client turns the 16-slot array into
        // 32 slots.
        if (this.clientCount >= this.clients.length) {
            this.clients = Arrays.copyOf(this.clients, this.clients.length * 2);
        }
        this.clients[this.clientCount] = clientRow;
        this.clientCount++;
    }

    public final void removeClient(b_2 row) {
        int i = this.clientCount;
        // Only the first matching entry is removed. A client that is not present leaves the list
        // unchanged.
        for (int i2 = 0; i2 < i; i2++) {
            if (this.clients[i2] == row) {
                // shift the remaining clients left over the removed one
                while (i2 < i - 1) {
                    this.clients[i2] = this.clients[i2 + 1];
                    i2++;
                }
                this.clientCount--;
                return;
            }
        }
    }

    public final void reset() {
        this.type = 5;
        this.usageCount = 0;
        this.id = -1;
        this.sourceIndex = -1;
        this.value = 0.0f;
        this.updated = false;
        int i = this.clientCount;
        for (int i2 = 0; i2 < i; i2++) {
            this.clients[i2] = null;
        }
        this.clientCount = 0;
        this.tempCount = 0;
        this.inUse = false;
        // Only goalValues is zeroed here; coefficients keep their contents.
        Arrays.fill(this.goalValues, 0.0f);
    }

    @Override
    public final int compareTo(Object obj) {
        SolverVariable solverVariable = (SolverVariable) obj;
        // Orders by id through subtraction, so unassigned ids of -1 sort before assigned ones.
        return this.id - solverVariable.id;
    }

    public final void setFinalValue(d_2 system, float f) {
        this.value = f;
        this.updated = true;
        // The count is read once before the loop, so the loop covers the clients registered at the
        // call. The list is then emptied without nulling the slots.
        int i = this.clientCount;
        this.sourceIndex = -1;
        for (int i2 = 0; i2 < i; i2++) {
            this.clients[i2].j(system, this, false);
        }
        this.clientCount = 0;
    }

    public final void removeFromClients(d_2 system, b_2 row) {
        int i = this.clientCount;
        for (int i2 = 0; i2 < i; i2++) {
            // Every client receives row through k, and then, as in setFinalValue, the list is
            // emptied.
            this.clients[i2].k(system, row, false);
        }
        this.clientCount = 0;
    }

    @Override
    public final String toString() {
        // Prints only the id, so an unassigned variable shows -1.
        StringBuilder sb = new StringBuilder();
        sb.append(this.id);
        return sb.toString();
    }
}
