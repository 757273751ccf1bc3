package com.BrasaLin;

import com.SoldeBex.Data.DataType;
import com.SoldeBex.Ensemble.Ensemble;
import com.SoldeBex.Ensemble.EnsembleTrace;
import com.SoldeBex.Shared.ExceptionMonitor;

///////////////////////
public class TraceGridBuilder
////////////////////////
{

    protected Ensemble workEnsemble = new Ensemble(); // This ensemble is exposed through getPrimaryEnsemble().
    protected Ensemble resultEnsemble = new Ensemble(); // This ensemble is used to store the results of the processing steps.
    protected Ensemble sourceEnsemble = new Ensemble(); // This ensemble provides the source seismograms for the processing steps.

    protected GridGeometry grid = new GridGeometry(); // This holds the grid geometry and its grid variables.

    public ReflectorModel reflectorModel = new ReflectorModel(); // This model is used when modelMode is 0.
    public RefractorModel refractorModel = new RefractorModel(); // This model is used when modelMode is 1.
    public ScatterModel scatterModel = new ScatterModel(); // This model is used when modelMode is 2 or 3.

    public double thresholdDistance = 1000.0; // Only source traces whose distance header is below this value are used.
    public double windowLength = 300.0; // This field specifies the length of the output window; divided by the sample interval it gives the sample count.
    public double cellSize = 50.0; // This field specifies the cell size to use.
    public double sampleStep = 0.25; // This field specifies the sample interval to use for this processing step.

    public int paddingCells = 10; // This field specifies the number of cells to add to the grid in each direction.
    public int modelMode = 0; // This field selects the modeling method.

    //////////////////////////////////////////////////////
    public Ensemble getPrimaryEnsemble() { return workEnsemble; }
    public Ensemble getResultEnsemble() { return resultEnsemble; }
    public Ensemble getSourceEnsemble() { return sourceEnsemble; }
    //////////////////////////////////////////////////////

    //////////////////////////////////////////////////////
    public GridGeometry getGrid() { return grid; }
    //////////////////////////////////////////////////////

    //////////////////////////////
    public void process()
    //////////////////////////////
    {
        try
        {
          // First we identify and save the various necessary headers.

            String keyString1; // Group of the header that holds the result trace number.
            String keyString2; // Key of the header that holds the result trace number.

            keyString1 = stringTable[3];
            keyString2 = stringTable[9];

            sourceEnsemble.sortDouble(0,stringTable[3],stringTable[1]);

            int cpkTraceNumber0;
            int cpkDistance0, cpkDistance1;

            int cpkSourceX0, cpkSourceX1;
            int cpkSourceY0, cpkSourceY1;
            int cpkSourceZ0, cpkSourceZ1;

            int cpkReceiverX0, cpkReceiverX1;
            int cpkReceiverY0, cpkReceiverY1;
            int cpkReceiverZ0, cpkReceiverZ1;

          // Next we assign headers to hold all of the important header values in the result ensemble.

            resultEnsemble.clearTraces(false);

            cpkTraceNumber0 = resultEnsemble.dictionary().addEntry(keyString1,keyString2,DataType.Double);

            cpkDistance1 = sourceEnsemble.dictionary().addEntry(stringTable[3],stringTable[1],DataType.Double);
            cpkDistance0 = resultEnsemble.dictionary().addEntry(stringTable[3],stringTable[1],DataType.Double);

            cpkSourceX1 = sourceEnsemble.dictionary().addEntry(stringTable[8],stringTable[5],DataType.Double);
            cpkSourceX0 = resultEnsemble.dictionary().addEntry(stringTable[8],stringTable[5],DataType.Double);

            cpkSourceY1 = sourceEnsemble.dictionary().addEntry(stringTable[8],stringTable[4],DataType.Double);
            cpkSourceY0 = resultEnsemble.dictionary().addEntry(stringTable[8],stringTable[4],DataType.Double);

            cpkSourceZ1 = sourceEnsemble.dictionary().addEntry(stringTable[8],stringTable[2],DataType.Double);
            cpkSourceZ0 = resultEnsemble.dictionary().addEntry(stringTable[8],stringTable[2],DataType.Double);

            cpkReceiverX1 = sourceEnsemble.dictionary().addEntry(stringTable[10],stringTable[5],DataType.Double);
            cpkReceiverX0 = resultEnsemble.dictionary().addEntry(stringTable[10],stringTable[5],DataType.Double);

            cpkReceiverY1 = sourceEnsemble.dictionary().addEntry(stringTable[10],stringTable[4],DataType.Double);
            cpkReceiverY0 = resultEnsemble.dictionary().addEntry(stringTable[10],stringTable[4],DataType.Double);

            cpkReceiverZ1 = sourceEnsemble.dictionary().addEntry(stringTable[10],stringTable[2],DataType.Double);
            cpkReceiverZ0 = resultEnsemble.dictionary().addEntry(stringTable[10],stringTable[2],DataType.Double);

          // Now we copy the appropriate source traces into the result ensemble.

            EnsembleTrace inputTrace; // This trace is used to access an input trace.
            EnsembleTrace result; // This trace is used to add new traces to the ensemble.

            int inputTraceNumber; // This field specifies the index of the current input trace.
            int depthSamples; // This field specifies the number of samples in the output window.

            float[] inputData = new float[2]; // This array holds the data of the input trace.
            float[] outputData = new float[2]; // This array holds the data of the output trace.

            int m, n, k; // These fields are general purpose array indices.

            double distance; // This field gives the distance header value of the input trace.

            float depthStep; // This field gives the sample interval of the input data.
            double minimumZ = Double.MAX_VALUE; // This field is used to save the minimum coordinate in Z.
            double maximumZ = -Double.MAX_VALUE; //  This field is used to save the maximum coordinate in Z.

            double startingZ; // This field is used to save the starting coordinate in Z.
            double sourceX = 0, sourceY = 0, sourceZ = 0; // These fields store the source location of the last copied trace.
            double receiverX, receiverY, receiverZ; // These fields store the receiver location of a result trace.

            int halfCells; // Number of cells on each side of the grid centre.
            int gridCells; // Number of cells along X and Y.
            int depthCells; // Number of cells along Z.

            double originX, originY; // Grid origin in X and Y.

            depthStep = 4.0f;
            depthSamples = 20;

            for (inputTraceNumber = 0; inputTraceNumber < sourceEnsemble.traceCount(); inputTraceNumber++)
            {
                inputTrace = sourceEnsemble.trace(inputTraceNumber);

                if (inputData.length != inputTrace.data().length()) { inputData = new float[inputTrace.data().length()]; }

                inputTrace.data().copyToArray(inputData);

                depthStep = inputTrace.data().getSampleInterval();
                depthSamples = (int)((windowLength / depthStep) + 0.5);

                if (outputData.length != depthSamples)
                {
                    outputData = new float[depthSamples];
                }

              // This loop is used to initialize the data contents of the results trace.

                for (n = 0; n < outputData.length; n++)
                {
                    outputData[n] = 0.0f;
                }

              // This loop copies the input samples into the output window.

                for (n = 0; n < Math.min(depthSamples,inputData.length); n++)
                {
                    outputData[n] = inputData[n];
                }

              // This section copies each selected source trace twice into the result ensemble.

                distance = inputTrace.header().getDouble(cpkDistance1);

                if (distance < thresholdDistance)
                {
                    for (m = 0; m <= 1; m++)
                    {
                        result = resultEnsemble.addTrace();

                        result.data().setSampleInterval(depthStep);
                        result.data().insertArray(outputData,depthSamples);

                        sourceX = inputTrace.header().getDouble(cpkSourceX1);
                        sourceY = inputTrace.header().getDouble(cpkSourceY1);
                        sourceZ = inputTrace.header().getDouble(cpkSourceZ1);

                        minimumZ = Math.min(minimumZ,inputTrace.header().getDouble(cpkSourceZ1));
                        minimumZ = Math.min(minimumZ,inputTrace.header().getDouble(cpkReceiverZ1));

                        maximumZ = Math.max(maximumZ,inputTrace.header().getDouble(cpkSourceZ1));
                        maximumZ = Math.max(maximumZ,inputTrace.header().getDouble(cpkReceiverZ1));

                        if (m == 0) result.header().putDouble(cpkTraceNumber0,inputTraceNumber - 0.15);
                        else result.header().putDouble(cpkTraceNumber0,inputTraceNumber + 0.15);

                        result.header().putDouble(cpkSourceX0,inputTrace.header().getDouble(cpkSourceX1));
                        result.header().putDouble(cpkSourceY0,inputTrace.header().getDouble(cpkSourceY1));
                        result.header().putDouble(cpkSourceZ0,inputTrace.header().getDouble(cpkSourceZ1));

                        result.header().putDouble(cpkReceiverX0,inputTrace.header().getDouble(cpkReceiverX1));
                        result.header().putDouble(cpkReceiverY0,inputTrace.header().getDouble(cpkReceiverY1));
                        result.header().putDouble(cpkReceiverZ0,inputTrace.header().getDouble(cpkReceiverZ1));

                        result.header().putDouble(cpkDistance0,inputTrace.header().getDouble(cpkDistance1));
                    }
                }
            }

          // This section is used to compute the size of the grid to create.

            halfCells = paddingCells + (int)(thresholdDistance / cellSize);
            gridCells = 1 + (halfCells * 2);

            VelocityProbe velocityProbe = AppContext.getInstance().getVelocityProbe(); // This object is sampled at every grid point.

            float[] depthValues = velocityProbe.getDepthValues();
            float maximumDepth = depthValues[depthValues.length - 1];

          // The grid extends from above the shallowest point down to the deepest one.

            startingZ = minimumZ - maximumDepth - (paddingCells * cellSize);

            depthCells = paddingCells + (int)((maximumZ - startingZ) / cellSize);

            System.out.format(stringTable[11],
                              minimumZ,
                              maximumZ,
                              startingZ,
                              maximumDepth,
                              depthCells);

            originX = sourceX - (halfCells * cellSize);
            originY = sourceY - (halfCells * cellSize);

            // We assign the extents to the grid with cell size specified by the corresponding field.

            this.grid.setDimensions(gridCells,gridCells,depthCells);
            this.grid.setAngle(0.0);
            this.grid.setCellSize(cellSize);
            this.grid.setOrigin(originX,originY,startingZ);

            float[][][] gridValues = this.grid.getVariable(stringTable[6]);

            for (m = 0; m < gridCells; m++)
            {
                for (n = 0; n < gridCells; n++)
                {
                    for (k = 0; k < depthCells; k++) // This loop is used to set the values for all of the grid points.
                    {
                        velocityProbe.evaluate(originX + (m * cellSize),
                                               originY + (n * cellSize),
                                               startingZ + (k * cellSize),
                                               true,
                                               true);

                        gridValues[m][n][k] = (float)(1000.0 / velocityProbe.velocity);
                    }
                }
            }

          // The sample step is limited to the depth step and otherwise made to divide it evenly.

            if (sampleStep >= depthStep) sampleStep = depthStep;
            else
            {
              n = (int)((depthStep / sampleStep) + 0.5);
              sampleStep = depthStep / n;
            }

            if (modelMode == 0)
            {
                this.reflectorModel.initialize(this.grid,sourceX,sourceY,sourceZ,sampleStep);
                this.reflectorModel.applyPadding(this.grid,paddingCells,0.5);
            }
            else if (modelMode == 1)
            {
                this.refractorModel.initialize(this.grid,sourceX,sourceY,sourceZ,sampleStep);
                this.refractorModel.applyPadding(this.grid,paddingCells,0.5);
            }
            else if (modelMode == 2)
            {
                this.scatterModel.initialize(this.grid,sourceX,sourceY,sourceZ,sampleStep);
                this.scatterModel.applyPadding(this.grid,paddingCells,0.006);
            }
            else if (modelMode == 3)
            {
                this.scatterModel.initialize(this.grid,sourceX,sourceY,sourceZ,sampleStep);
                this.scatterModel.applyPadding(this.grid,paddingCells,0.006);
            }

            for (n = 0; n < depthSamples; n++)
            {
                System.out.println(String.format(stringTable[7],
                                                 n,
                                                 depthSamples,
                                                 depthStep,
                                                 sampleStep));

                // This section samples the grid at the receiver position of every second result trace.

                for (m = 1; m < resultEnsemble.traceCount(); m += 2)
                {
                    result = resultEnsemble.trace(m);

                    receiverX = result.header().getDouble(cpkReceiverX0);
                    receiverY = result.header().getDouble(cpkReceiverY0);
                    receiverZ = result.header().getDouble(cpkReceiverZ0);

                    this.grid.setPosition(receiverX,receiverY,receiverZ,true);

                    result.data().copyToArray(outputData);
                    outputData[n] = this.grid.getValue(stringTable[0]);
                    result.data().insertArray(outputData,outputData.length);
                }

                if (modelMode == 0) this.reflectorModel.step(this.grid,depthStep);
                if (modelMode == 1) this.refractorModel.step(this.grid,depthStep);
                if (modelMode == 2) this.scatterModel.step(this.grid,depthStep,0);
                if (modelMode == 3) this.scatterModel.step(this.grid,depthStep,1);
            }
        }
        catch (java.lang.Exception e)
        {
            ExceptionMonitor.add(e);
        }
    }
    //////////////////////////////

  ///////////////////////////////
  private static final String[] stringTable;

  ///////////////////////////////
  static
  ///////////////////////////////
  {
      String[] theEncodedStrings = { "", "", "", "", "", "", "", "", "", "", "", "" };
      String[] theStringTable = new String[12];

      char[] theCharArray;
      char theTransformedChar;

      int i, j, k;

      for (int theStringIndex = 0; theStringIndex < theStringTable.length; theStringIndex++)
      {
          theCharArray = theEncodedStrings[theStringIndex].toCharArray();

          for (i = 0, j = theCharArray.length; i < j; i++)
          {
              theTransformedChar = theCharArray[i];

              switch (i % 5)
              {
                  case 0: k = 7; break;
                  case 1: k = 118; break;
                  case 2: k = 108; break;
                  case 3: k = 115; break;
                  default: k = 65;
              }

              theTransformedChar ^= k;

              theCharArray[i] = theTransformedChar;
          }

          theStringTable[theStringIndex] = new String(theCharArray).intern();
      }

      stringTable = theStringTable;
  }
  ///////////////////////////////

  ////////////////////////////////////////////////////////
}
//////////////////////////
