/*
 * Reduces a buffer of 3-byte pixels to a 256-entry palette by training 256 neurons, then finds
 * palette entries for colors. Each neuron is an int[4]: three color channels and one position
 * slot. buildColormap runs the steps in the order they need. learn pulls the winning neuron and
 * its neighbours toward each sampled pixel, with rates that shrink as it goes. unbiasNetwork
 * scales the channels back down and records each neuron's position. buildNetIndex sorts the
 * neurons by the middle channel and fills a start table. colorMap writes the palette in recorded
 * order, and searchIndex depends on the sorted state that buildNetIndex leaves.
 */
package unnamed;

public class ColorQuantizer {
    protected static final int NR_OF_COLOR = 256;
     protected static final int RADIUS_DECREASE_FACTOR = 30;
     /**
      * Stored bias values are scaled by 2^12; contest shifts them right by this amount before
      * comparing them with distances.
      */
     protected static final int BIAS_STORING_IDX = 12;
     /**
      * Four primes from which learn picks a sampling stride that does not divide the sample
      * length.
      */
     protected static final int PRIME_NUM0 = 499;
     protected static final int PRIME_NUM1 = 491;
     protected static final int PRIME_NUM2 = 487;
     protected static final int PRIME_NUM3 = 503;
     /**
      * 256 / 8 = 32, which also sizes radPower; INIT_BIAS_RADIUS below is 64 * 32 = 2048, so learn
      * starts with rad = 2048 >> 6 = 32.
      */
     protected static final int INITIAL_RADIUS = NR_OF_COLOR / 8;
    protected static final int RADIUS_BIAS_IDX = 6;
    protected static final int RADIUS_BIAS = 1 << RADIUS_BIAS_IDX;
    protected static final int INIT_BIAS_RADIUS = RADIUS_BIAS * INITIAL_RADIUS;
    /**
     * During training, channel values are held as color times 16 (shifted left by 4), and
     * unbiasNetwork shifts them back.
     */
    protected static final int NET_BIAS_IDX = 4;
    public byte[] pixels;
    public int sampleLength, sampleFactor;
    /**
     * Slots 0-2 of each neuron hold the channels. Slot 3 holds the position set by unbiasNetwork,
     * and it moves with the neuron through the sort in buildNetIndex.
     */
    public int[][] network;
    public int learningRate;

    /**
     * For each slot-1 value 0-255, the sorted position where searchIndex starts scanning; filled
     * by buildNetIndex.
     */
    public int[] indexStarts = new int[NR_OF_COLOR];
    /**
     * Per-neuron counters for contest: neurons that win often lose bias and so look farther away,
     * while every neuron's decayed frequency is turned into extra bias.
     */
    public int[] bias = new int[NR_OF_COLOR];
    public int[] freq = new int[NR_OF_COLOR];
    /**
     * Neighbour update strengths indexed by distance from the winner; learn rebuilds them whenever
     * alpha or the radius shrinks.
     */
    public int[] radPower = new int[INITIAL_RADIUS];

    public ColorQuantizer(byte[] pixels, int sampleLength, int sampleFactor) {
        this.pixels = pixels;
        this.sampleLength = sampleLength;
        this.sampleFactor = sampleFactor;
        network = new int[NR_OF_COLOR][];

        for (int i = 0; i < NR_OF_COLOR; i++) {
            network[i] = new int[4];
            int[] neuron = network[i];

            // Neurons start as a gray ramp in the scaled range: for i = 100, (100 << 12) / 256 =
            // 1600, which is 100 * 16.
            neuron[2] = neuron[1] = neuron[0] =
                    (i << (NET_BIAS_IDX + 8)) / NR_OF_COLOR;

            // With freq at 256, freq >> 10 is 0, so contest decays nothing until a neuron's freq
            // reaches 1024, which takes 12 wins at +64 each.
            freq[i] = NR_OF_COLOR;

            bias[i] = 0;
        }
    }

    /**
     * Moves the neurons on both sides of idx toward the sample, walking outward one step at a time
     * so radPower[m] applies to the pair at distance m. Bounds are exclusive: with idx 10 and
     * radius 3, neurons 8, 9, 11 and 12 move but 7 and 13 do not.
     */
    public void alterNeighbours(int radius, int idx, int red, int green, int blue) {
        // lo and hi are clamped to -1 and 256 so the exclusive bounds still let the walk reach
        // positions 0 and 255.
        int lo = idx - radius;
        if (lo < -1)
            lo = -1;

        int hi = idx + radius;
        if (hi > NR_OF_COLOR)
            hi = NR_OF_COLOR;

        int j = idx + 1;
        int k = idx - 1;
        int m = 1;

        while ((j < hi) || (k > lo)) {
            int rad = radPower[m++];

            if (j < hi) {
                int[] p = network[j++];

                try {
                    // The divisor 2^18 equals ALPHA_MAX * RAD_BIAS. At full alpha, radPower[0]
                    // (1024 * 256) would move a neuron all the way onto the sample.
                    p[0] -= (rad * (p[0] - red)) / ALPHA_RAD_BIAS;
                    p[1] -= (rad * (p[1] - green)) / ALPHA_RAD_BIAS;
                    p[2] -= (rad * (p[2] - blue)) / ALPHA_RAD_BIAS;
                } catch (Exception e) {
                }
            }

            if (k > lo) {
                int[] p = network[k--];

                try {
                    p[0] -= (rad * (p[0] - red)) / ALPHA_RAD_BIAS;
                    p[1] -= (rad * (p[1] - green)) / ALPHA_RAD_BIAS;
                    p[2] -= (rad * (p[2] - blue)) / ALPHA_RAD_BIAS;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Moves the winner toward the sample by alpha/1024 of the gap in each channel. At the starting
     * alpha of 1024 it lands exactly on the sample: n = 800, red = 160 gives 800 - 640 = 160.
     */
    public void alterSingle(int alpha, int idx, int red, int green, int blue) {
        int[] n = network[idx];

        n[0] -= (alpha * (n[0] - red)) / ALPHA_MAX;
        n[1] -= (alpha * (n[1] - green)) / ALPHA_MAX;
        n[2] -= (alpha * (n[2] - blue)) / ALPHA_MAX;
    }

    /**
     * Writes three bytes per neuron, ordered by slot 3, so it needs unbiasNetwork to have filled
     * that slot. index inverts the sort, mapping each recorded position to where buildNetIndex
     * moved that neuron.
     */
    public byte[] colorMap() {
        byte[] map = new byte[3 * NR_OF_COLOR];
        int[] index = new int[NR_OF_COLOR];

        for (int i = 0; i < NR_OF_COLOR; i++)
            index[network[i][3]] = i;

        int k = 0;
        for (int i = 0; i < NR_OF_COLOR; i++) {
            int j = index[i];
            // After unbiasNetwork the channels are color values, and the byte cast keeps their low
            // 8 bits.
            map[k++] = (byte) (network[j][0]);
            map[k++] = (byte) (network[j][1]);
            map[k++] = (byte) (network[j][2]);
        }

        return map;
    }

    /**
     * Returns the neuron with the smallest city-block distance once its bias is subtracted.
     * Separately, the plainly nearest neuron gains frequency and loses bias, which makes it harder
     * for it to win next time.
     */
    public int contest(int red, int green, int blue) {
        int minDist = Integer.MAX_VALUE;
        int bestDist = minDist;

        int bestPos = -1;
        int bestBiasPos = bestPos;

        for (int i = 0; i < NR_OF_COLOR; i++) {
            int[] n = network[i];
            int dist = n[0] - red;

            if (dist < 0)
                dist = -dist;

            int d = n[1] - green;
            if (d < 0)
                d = -d;

            dist += d;
            d = n[2] - blue;

            if (d < 0)
                d = -d;

            dist += d;

            // bestPos is set at i = 0, since any distance is below Integer.MAX_VALUE, so the
            // updates after the loop index a real neuron.
            if (dist < minDist) {
                minDist = dist;
                bestPos = i;
            }

            // bias >> 12 converts stored bias to distance units. A bias of 65536 subtracts 16, one
            // color step in the scaled range, making that neuron look closer.
            int biasDist = dist - (bias[i] >> BIAS_STORING_IDX);
            if (biasDist < bestDist) {
                bestDist = biasDist;
                bestBiasPos = i;
            }

            // Each call removes freq/1024 from every neuron and adds it to bias scaled by 2^10, so
            // neurons that stop winning slowly become more attractive.
            int betaFreq = (freq[i] >> BETA_SHIFT);
            freq[i] -= betaFreq;
            bias[i] += (betaFreq << GAMMA_SHIFT);
        }

        freq[bestPos] += BETA;
        bias[bestPos] -= BETA_GAMMA;
        return (bestBiasPos);
    }

    /**
     * Selection-sorts the neurons by slot 1, swapping all four slots so slot 3 still names each
     * neuron, then fills indexStarts. Each present value gets the midpoint of its run; skipped
     * values get the next run's start. For neurons 0-3 with value 0 and neuron 4 with value 5,
     * indexStarts[0] = (0 + 4) >> 1 = 2 and indexStarts[1..4] = 4. Slot-1 values must already lie
     * in 0-255, so this runs after unbiasNetwork.
     */
    public void buildNetIndex() {
        int previousCol = 0;
        int startPos = 0;

        for (int i = 0; i < NR_OF_COLOR; i++) {
            int[] p = network[i];
            int smallPos = i;
            int smallVal = p[1];

            for (int j = i + 1; j < NR_OF_COLOR; j++) {
                int[] q = network[j];

                if (q[1] < smallVal) {
                    smallPos = j;
                    smallVal = q[1];
                }
            }

            int[] q = network[smallPos];
            if (i != smallPos) {
                int j;
                j = q[0];
                q[0] = p[0];
                p[0] = j;
                j = q[1];
                q[1] = p[1];
                p[1] = j;
                j = q[2];
                q[2] = p[2];
                p[2] = j;
                j = q[3];
                q[3] = p[3];
                p[3] = j;
            }

            if (smallVal != previousCol) {
                indexStarts[previousCol] = (startPos + i) >> 1;

                for (int j = previousCol + 1; j < smallVal; j++)
                    indexStarts[j] = i;

                previousCol = smallVal;
                startPos = i;
            }
        }

        // Closes the last run against position 255 and points every higher value at 255.
        indexStarts[previousCol] = (startPos + MAX_NEURON_IDX) >> 1;

        for (int j = previousCol + 1; j < NR_OF_COLOR; j++)
            indexStarts[j] = MAX_NEURON_IDX;
    }

    /**
     * Trains on (sampleLength / 3) / sampleFactor samples taken at a fixed stride. Each sample
     * moves contest's biased winner and, while rad is above 0, its neighbours. About every 1/100
     * of the run, alpha shrinks by 1/learningRate and the radius by 1/30.
     */
    public void learn() {
        int alpha;
        int radius, rad;

        // Short inputs are sampled in full. A higher sampleFactor lowers the sample count and
        // slows the alpha decay: sampleFactor 10 gives learningRate 30 + 9 / 3 = 33.
        if (sampleLength < MIN_SAMPLE_LENGTH)
            sampleFactor = 1;

        learningRate = (DEFAULT_LEARNING_RATE + (sampleFactor - 1) / 3);

        int c = sampleLength / 3;
        int step = c / sampleFactor;

        int k = 0;
        // For fewer than 100 samples this is 0; the loop raises it to 1 before using it as a
        // divisor.
        int delta = step / 100;
        alpha = ALPHA_MAX;

        // initialize radius
        radius = INIT_BIAS_RADIUS;
        // A radius of 1 or less turns neighbour updates off.
        rad = radius >> RADIUS_BIAS_IDX;
        if (rad <= 1)
            rad = 0;

        // Strength falls off with the square of distance. At full alpha and rad 32, entry 0 is
        // 1024 * 256 and entry 16 is 1024 * 192.
        for (int i = 0; i < rad; i++)
            radPower[i] = alpha * ((((rad * rad - i * i) * RAD_BIAS) / (rad * rad)));

        int loopStep = 0;
        // The stride is one pixel for short input, otherwise three bytes times the first listed
        // prime that does not divide sampleLength. Since 503 * 3 = 1509 = MIN_SAMPLE_LENGTH, the
        // stride never exceeds sampleLength there, so one subtraction keeps k in range.
        if (sampleLength < MIN_SAMPLE_LENGTH)
            loopStep = 3;
        else if ((sampleLength % PRIME_NUM0) != 0)
            loopStep = PRIME_NUM0 * 3;
        else if ((sampleLength % PRIME_NUM1) != 0)
            loopStep = PRIME_NUM1 * 3;
        else if ((sampleLength % PRIME_NUM2) != 0)
            loopStep = PRIME_NUM2 * 3;
        else
            loopStep = PRIME_NUM3 * 3;

        for (int i = 0; i < step; i++) {
            // The three bytes at k are read as one pixel and scaled by 16 to match the neurons.
            // This keeps k on pixel boundaries only when sampleLength is a multiple of 3.
            int red = (pixels[k] & 0xFF) << NET_BIAS_IDX;
            int blue = (pixels[k + 1] & 0xFF) << NET_BIAS_IDX;
            int green = (pixels[k + 2] & 0xFF) << NET_BIAS_IDX;

            int polePos = contest(red, blue, green);

            alterSingle(alpha, polePos, red, blue, green);
            if (rad != 0)
                alterNeighbours(rad, polePos, red, blue, green);

            k += loopStep;

            if (k >= sampleLength)
                k -= sampleLength;

            if (delta == 0)
                delta = 1;

            // checked against the number of samples processed so far
            if ((i + 1) % delta == 0) {
                // With the defaults, alpha 1024 becomes 1024 - 34 = 990 and radius 2048 becomes
                // 2048 - 68 = 1980, giving rad 30.
                alpha -= alpha / learningRate;
                radius -= radius / RADIUS_DECREASE_FACTOR;
                rad = radius >> RADIUS_BIAS_IDX;

                if (rad <= 1)
                    rad = 0;

                for (int j = 0; j < rad; j++)
                    radPower[j] =
                            alpha * (((rad * rad - j * j) * RAD_BIAS) / (rad * rad));
            }
        }
    }

    /**
     * Finds the nearest neuron by city-block distance and returns its slot 3, its place in
     * colorMap's output. Starting at indexStarts[green], it scans up and down the sorted slot-1
     * order together. A direction stops once its slot-1 gap alone reaches the best distance so
     * far. Needs buildNetIndex to have run.
     */
    public int searchIndex(int red, int green, int blue) {
        int idx = indexStarts[green];
        int bestIdx = -1;
        int firstIdx = idx - 1;
        // 1000 exceeds the largest distance 3 * 255 = 765 for inputs in 0-255, so the first neuron
        // examined becomes the best.
        int bestDist = 1000;

        while ((idx < NR_OF_COLOR) || (firstIdx >= 0)) {
            if (idx < NR_OF_COLOR) {
                int[] p = network[idx];
                int dist = p[1] - green;

                if (dist >= bestDist)
                    idx = NR_OF_COLOR;
                else {
                    idx++;
                    if (dist < 0)
                        dist = -dist;

                    int a = p[0] - red;
                    if (a < 0)
                        a = -a;

                    // The third channel is added only while the partial sum is still below the
                    // best, which skips neurons already ruled out.
                    dist += a;
                    if (dist < bestDist) {
                        a = p[2] - blue;
                        if (a < 0)
                            a = -a;

                        dist += a;
                        if (dist < bestDist) {
                            bestDist = dist;
                            bestIdx = p[3];
                        }
                    }
                }
            }

            if (firstIdx >= 0) {
                int[] p = network[firstIdx];
                // Going down, slot 1 only decreases, so green - p[1] grows just as p[1] - green
                // does going up.
                int dist = green - p[1];

                if (dist >= bestDist)
                    firstIdx = -1;
                else {
                    firstIdx--;
                    if (dist < 0)
                        dist = -dist;

                    int a = p[0] - red;
                    if (a < 0)
                        a = -a;

                    dist += a;
                    if (dist < bestDist) {
                        a = p[2] - blue;
                        if (a < 0)
                            a = -a;

                        dist += a;
                        if (dist < bestDist) {
                            bestDist = dist;
                            bestIdx = p[3];
                        }
                    }
                }
            }
        }

        return (bestIdx);
    }

    protected static final int MAX_NEURON_IDX = NR_OF_COLOR - 1;
     protected static final int MIN_SAMPLE_LENGTH = 1509;
     protected static final int ALPHA_IDX = 10;
     protected static final int ALPHA_MAX = 1 << ALPHA_IDX;
     protected static final int ALPHA_RAD_BIAS = 1 << 18;
     protected static final int BETA_SHIFT = 10;
     protected static final int BETA = 1 << 6;
     protected static final int DEFAULT_LEARNING_RATE = 30;
     protected static final int BETA_GAMMA = 1 << 16;
     protected static final int GAMMA_SHIFT = 10;
     protected static final int RAD_BIAS = 1 << 8;

    /**
     * Returns 3 * 256 = 768 bytes. Each step relies on the state the previous one leaves in
     * network.
     */
    public byte[] buildColormap() {
        learn();
        unbiasNetwork();
        buildNetIndex();
        return colorMap();
    }

    /**
     * Shifting right by 4 undoes the training scale. Slot 3 records each neuron's position before
     * buildNetIndex reorders them, so colorMap and searchIndex can map sorted neurons back to
     * palette slots.
     */
    public void unbiasNetwork() {
        for (int i = 0; i < NR_OF_COLOR; i++) {
            network[i][0] >>= NET_BIAS_IDX;
            network[i][1] >>= NET_BIAS_IDX;
            network[i][2] >>= NET_BIAS_IDX;
            network[i][3] = i;
        }
    }
}
